/*
 * Gives the rest of the app static access to the advertising id through an AdsServicesBridge that
 * can be swapped. load asks HydraServices to create the platform class by name, and the three
 * public methods forward to whichever bridge is held when they are called.
 */
package es.fentavex.hydra.services;

import es.fentavex.hydra.services.interfaces.AdsServicesBridge;
import es.fentavex.hydra.services.interfaces.ServiceBridge;

/**
 * Static facade over the advertising id bridge. Until load() succeeds, every call goes to the
 * empty bridge.
 */
public class AdsServices {

    /**
     * A class name string rather than a class reference, so this file compiles whether or not that
     * class exists.
     */
    private static final String EXT_CLASS = "es.fentavex.hydra.ext.PlatformAdsServices";
    /**
     * Starts with the empty bridge, so calls made before load() find no advertising id.
     */
    private static AdsServicesBridge mAdsServicesBridge = new EmptyAdsServicesBridge();

    /**
     * Told once the advertising id lookup has finished; a listener registered later is told at
     * once by the platform class.
     */
    public interface AdvertiserInfoRetrievedListener {

        /**
         * Receives the id and whether the user limited ad tracking.
         */
        void onInfoRetrieved(String advertisingId, boolean limitAdTracking);
    }

    protected static ServiceBridge load() {
        // The current bridge is the fallback, so a failed load keeps whatever bridge was already
        // in place.
        mAdsServicesBridge = HydraServices.loadService(EXT_CLASS, mAdsServicesBridge);
        // Returns the bridge now held, either the platform one or the fallback.
        return mAdsServicesBridge;
    }

    /**
     * Null until the lookup has finished, and with the empty bridge.
     */
    public static String getAdvertisingId() {
        return mAdsServicesBridge.getAdvertisingId();
    }

    public static boolean isAIDOptout() {
        return mAdsServicesBridge.isAIDOptout();
    }

    public static void setAdvertiserInfoRetrievedListener(AdvertiserInfoRetrievedListener listener) {
        // With the empty bridge the listener is dropped and never called, so register it after
        // load.
        mAdsServicesBridge.setAdvertiserInfoRetrievedListener(listener);
    }

    /**
     * Fallback when the platform class can't be created: no advertising id, not opted out, and a
     * listener is never told.
     */
    private static class EmptyAdsServicesBridge extends AdsServicesBridge {

        @Override
        public String getAdvertisingId() { return null; }

        @Override
        public boolean isAIDOptout() { return false; }

        @Override
        public void setAdvertiserInfoRetrievedListener(AdvertiserInfoRetrievedListener listener) {}
    }
}
