/*
 * Starts an attribution fetch through a caller-supplied fetcher, handing it a callback that holds
 * this instance, the given map and a weak reference to the context. Static helpers save strings to
 * the private "attribution" preferences and forward maps to the shared listener.
 */
package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

public class AppsFlyerLib {

    /**
     * Static and mutable, so the listener set last receives every notification; null turns
     * notifications off.
     */
    public static ConversionListener conversionListener;

    public void fetchAttribution(Context context, Map<String, String> attributionMap, AttributionFetcher fetcher) {
        fetcher.fetch(new DeepLinkAttributionCallback(this, attributionMap, new WeakReference(context)));
    }

    static void saveAttribution(Context context, String key, String value) {
        context.getSharedPreferences("attribution", Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    static void notifyAttribution(Map<String, String> attributionMap) {
        if (conversionListener != null) {
            conversionListener.onAttribution(attributionMap);
        }
    }

    public interface ConversionListener {
        void onAttribution(Map<String, String> attributionData);

        void onAttributionFailure(String error);
    }
}
