/*
 * Forwards analytics events, consent and the user id to a static bridge, which starts as a no-op
 * and is replaced only by load() with what HydraServices.loadService returns.
 */
package es.fentavex.hydra.services;

import android.os.Bundle;

import es.fentavex.hydra.services.interfaces.FirebaseAnalyticsServicesBridge;
import es.fentavex.hydra.services.interfaces.ServiceBridge;

import org.json.JSONException;

/**
 * Static facade.
 */
public class FirebaseAnalyticsServices {
    /**
     * Starts as the no-op bridge, so calls made before load() do nothing.
     */
    private static FirebaseAnalyticsServicesBridge mFirebaseAnalyticsServicesBridge = new EmptyFirebaseAnalyticsServicesBridge();
    private static final String EXT_CLASS = "es.fentavex.hydra.ext.marketing.PlatformFirebaseAnalyticsServices";

    /**
     * Overrides the Bundle overload of logEvent but not the String one, so String events go to
     * whatever FirebaseAnalyticsServicesBridge itself does.
     */
    private static class EmptyFirebaseAnalyticsServicesBridge extends FirebaseAnalyticsServicesBridge{
        @Override
        public void setUserID(String userID) {}

        @Override
        public void setConsent(boolean consent) {}

        @Override
        public void logEvent(String name, Bundle params) {}
    }

    public static void logEvent(String name, Bundle params) {
        mFirebaseAnalyticsServicesBridge.logEvent(name, params);
    }

    /**
     * Events may also be given as a string; this overload can throw JSONException, which the
     * caller must handle.
     */
    public static void logEvent(String name, String params) throws JSONException {
        mFirebaseAnalyticsServicesBridge.logEvent(name, params);
    }

    public static void setConsent(boolean consent) {
        mFirebaseAnalyticsServicesBridge.setConsent(consent);
    }

    public static void setUserID(String userID) {
        mFirebaseAnalyticsServicesBridge.setUserID(userID);
    }

    // Service Loading
    protected static ServiceBridge load() {
        mFirebaseAnalyticsServicesBridge = HydraServices.loadService(EXT_CLASS, mFirebaseAnalyticsServicesBridge);
        return mFirebaseAnalyticsServicesBridge;
    }
}
