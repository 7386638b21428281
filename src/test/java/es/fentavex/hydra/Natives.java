package es.fentavex.hydra;

import android.os.Bundle;

import es.fentavex.hydra.services.FacebookServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native engine: records the calls the Java side makes to it.
 */
public final class Natives {
    public static final List<String> calls = new ArrayList<>();

    private Natives() {
    }

    public static void record(String name, Object... args) {
        calls.add(name + Arrays.deepToString(args));
    }

    public static String last() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    @Implements(FacebookServices.class)
    public static class ShadowFacebookServices {
        @Implementation
        protected static void onLoginResult(int code, String url, long callbackId) {
            record("FacebookServices.onLoginResult", code, url, callbackId);
        }
    }

    /** This version's analytics bridge: records each event with its parameters as value:Type, by key. */
    @Implements(className = "es.fentavex.hydra.services.FirebaseAnalyticsServices$EmptyFirebaseAnalyticsServicesBridge")
    public static class ShadowEmptyFirebaseAnalyticsServicesBridge {
        @Implementation
        protected static void logEvent(String name, Bundle params) {
            Map<String, String> values = new TreeMap<>();
            for (String key : params.keySet()) {
                Object value = params.get(key);
                values.put(key, value + ":" + value.getClass().getSimpleName());
            }
            record("FirebaseAnalytics.logEvent", name, values);
        }
    }
}
