/*
 * Pluggable source of conversion data that reports either a result map or an error string through
 * its callback.
 */
package com.appsflyer;

import java.util.Map;

public interface AttributionFetcher {
    void fetch(Callback callback);

    interface Callback {
        void onSuccess(Map<String, String> conversionData);

        void onError(String error);
    }
}
