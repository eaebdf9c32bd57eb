package com.appsflyer;

import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.Map;

import org.json.JSONObject;

/**
 * Created once per fetch. It merges conversion data into the caller's map in place, stores the map
 * as JSON under "deeplinkAttribution", and then notifies the listener.
 */
final class DeepLinkAttributionCallback implements AttributionFetcher.Callback{

    private AppsFlyerLib appsFlyerLib;
    private Map attributionMap;
    /**
     * Held weakly so a pending fetch does not keep the context alive; once it is collected, the
     * attribution is dropped without notice.
     */
    private WeakReference contextReference;

    DeepLinkAttributionCallback(AppsFlyerLib appsFlyerLib, Map attributionMap, WeakReference contextReference) {
        this.appsFlyerLib = appsFlyerLib;
        this.attributionMap = attributionMap;
        this.contextReference = contextReference;
    }

    @Override
    public final void onSuccess(Map<String, String> conversionData) {
        // Conversion values overwrite any deep link value stored under the same key, so the
        // conversion data wins on duplicates.
        for(String key :conversionData.keySet()) {
            // The caller's map must be mutable, since entries are written into it directly.
            this.attributionMap.put(key, conversionData.get(key));
        }
        // Merge the conversion data into the deep link attribution before passing it on
        storeDeepLinkAttribution(this.attributionMap);
        // This runs even when the context was collected, so the listener can receive data that was
        // never stored.
        AppsFlyerLib.notifyAttribution(this.attributionMap);
    }

    @Override
    public final void onError(String error) {
        // With no listener registered, an error leaves nothing stored and reports nothing.
        if(AppsFlyerLib.conversionListener != null){
            // Keep the original attribution data and report the failure reason
            storeDeepLinkAttribution(this.attributionMap);
            AppsFlyerLib.conversionListener.onAttributionFailure(error);
        }
    }

    private void storeDeepLinkAttribution(Map<String, String> attributionData){
        // Only pass the attribution data on while the context is still available
        Context context = (Context) this.contextReference.get();
        if(context != null) {
            // The map is serialized at this moment, so later changes to it are not stored.
            AppsFlyerLib.saveAttribution(context, "deeplinkAttribution", new JSONObject(attributionData).toString());
        }
    }
}
