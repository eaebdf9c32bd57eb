/*
 * Robolectric tests that drive fetchAttribution with lambda fetchers and check both the JSON saved
 * under "deeplinkAttribution" and what reaches this class, which registers itself as the static
 * listener.
 */
package com.appsflyer;

import static org.junit.Assert.*;

import android.content.Context;
import java.util.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerLibTest implements AppsFlyerLib.ConversionListener {
    Map<String, String> attribution;
    String failure;

    public void onAttribution(Map<String, String> data) {
        attribution = data;
    }

    public void onAttributionFailure(String error) {
        failure = error;
    }

    String fetch(AttributionFetcher fetcher) {
        Context context = RuntimeEnvironment.getApplication();
        // The starting map a=1, b=1 is copied into a mutable HashMap so merges show up in the
        // results.
        new AppsFlyerLib().fetchAttribution(context, new HashMap<>(Map.of("a", "1", "b", "1")), fetcher);
        return context.getSharedPreferences("attribution", 0).getString("deeplinkAttribution", null);
    }

    @Test
    public void success() {
        AppsFlyerLib.conversionListener = this;
        // Fetched values win over existing keys: b goes from 1 to 2 and c is added.
        assertEquals("{\"a\":\"1\",\"b\":\"2\",\"c\":\"2\"}", fetch(c -> c.onSuccess(Map.of("b", "2", "c", "2"))));
        assertEquals(Map.of("a", "1", "b", "2", "c", "2"), attribution);
    }

    @Test
    public void failure() {
        // The listener is static and outlives each test, so it is set explicitly here.
        AppsFlyerLib.conversionListener = null;
        // Without a listener, an error saves nothing and reports nothing.
        assertNull(fetch(c -> c.onError("e")));
        assertNull(failure);
        AppsFlyerLib.conversionListener = this;
        // With a listener, an error saves the unchanged starting map and passes the message on.
        assertEquals("{\"a\":\"1\",\"b\":\"1\"}", fetch(c -> c.onError("e")));
        assertEquals("e", failure);
    }
}
