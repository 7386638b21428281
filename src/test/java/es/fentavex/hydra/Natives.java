package es.fentavex.hydra;

import es.fentavex.hydra.services.FacebookServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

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
}
