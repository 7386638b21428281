/*
 * Routes the engine's AppLovin calls through one static bridge and declares the native callbacks
 * that report results back. load swaps in the platform class named by EXT_CLASS and keeps the
 * current bridge if that class can't be created. Every public method forwards to whichever bridge
 * is held when it is called. Each native callback takes a long delegate pointer first, the same
 * type that setDelegate passes to the bridge.
 */
package es.fentavex.hydra.services;

import es.fentavex.hydra.services.interfaces.AppLovinServicesBridge;
import es.fentavex.hydra.services.interfaces.ServiceBridge;

/**
 * Static facade over the AppLovin MAX bridge. Until load() succeeds, every call goes to the empty
 * bridge.
 */
@SuppressWarnings("unused")
public class AppLovinServices {

    /**
     * A class name string rather than a class reference, so this file compiles whether or not that
     * class is present.
     */
    private static final String EXT_CLASS = "es.fentavex.hydra.ext.ads.AppLovinPlatform";
    /**
     * Starts with the empty bridge, so calls made before load() are no-ops and the readiness
     * checks return false.
     */
    private static AppLovinServicesBridge mAppLovinServicesBridge = new EmptyAppLovinServiceBridge();

    protected static ServiceBridge load() {
        // The current bridge is the fallback, so a failed load keeps whatever bridge was already
        // in place.
        mAppLovinServicesBridge = HydraServices.loadService(EXT_CLASS, mAppLovinServicesBridge);
        // Returns the bridge now held, either the platform one or the fallback.
        return mAppLovinServicesBridge;
    }

    public static void initialize(String sdkKey) {
        // A call made before load reaches the empty bridge and is lost, not queued, so initialize
        // has to run again after load.
        mAppLovinServicesBridge.initialize(sdkKey);
    }

    public static void setDelegate(long delegatePointer) {
        // The pointer goes straight to the bridge and isn't kept here. When load replaces the
        // bridge, it has to be set again.
        mAppLovinServicesBridge.setDelegate(delegatePointer);
    }

    public static void setDoNotSell(boolean doNotSell) {
        mAppLovinServicesBridge.setDoNotSell(doNotSell);
    }

    public static void setHasUserConsent(boolean hasUserConsent) {
        mAppLovinServicesBridge.setHasUserConsent(hasUserConsent);
    }

    public static void setUserIdentifier(String userIdentifier) {
        mAppLovinServicesBridge.setUserIdentifier(userIdentifier);
    }

    public static void setVerboseLogging(boolean verboseLogging) {
        mAppLovinServicesBridge.setVerboseLogging(verboseLogging);
    }

    public static void setExtraParameter(String key, String value) {
        // Keys and values pass through as strings; any conversion is up to the bridge.
        mAppLovinServicesBridge.setExtraParameter(key, value);
    }

    public static void setInterstitialExtraParameter(String adUnitId, String key, String value) {
        // Scoped to one ad unit, unlike setExtraParameter.
        mAppLovinServicesBridge.setInterstitialExtraParameter(adUnitId, key, value);
    }

    public static void setRewardedAdExtraParameter(String adUnitId, String key, String value) {
        mAppLovinServicesBridge.setRewardedAdExtraParameter(adUnitId, key, value);
    }

    public static boolean isInterstitialReady(String adUnitId) {
        // Returns false before load, or when the platform class couldn't be created, whatever the
        // real ad state.
        return mAppLovinServicesBridge.isInterstitialReady(adUnitId);
    }

    public static boolean isRewardedAdReady(String adUnitId) {
        return mAppLovinServicesBridge.isRewardedAdReady(adUnitId);
    }

    public static void loadInterstitial(String adUnitId) {
        mAppLovinServicesBridge.loadInterstitial(adUnitId);
    }

    public static void loadRewardedAd(String adUnitId) {
        mAppLovinServicesBridge.loadRewardedAd(adUnitId);
    }

    public static void showInterstitial(String adUnitId, String placement) {
        // The placement is passed along with the ad unit id; the empty bridge ignores both.
        mAppLovinServicesBridge.showInterstitial(adUnitId, placement);
    }

    public static void showRewardedAd(String adUnitId, String placement) {
        mAppLovinServicesBridge.showRewardedAd(adUnitId, placement);
    }

    public static void showMediationDebugger() {
        mAppLovinServicesBridge.showMediationDebugger();
    }

    // Native methods

    public static native void onSdkInitialized(long delegatePointer);
    /**
     * These are implemented in native code, so calling one before its library is loaded throws
     * UnsatisfiedLinkError.
     */
    public static native void onAdLoaded(long delegatePointer, String adUnitId, double revenue);
    /**
     * Errors cross as a message plus a numeric code, so the receiver gets both.
     */
    public static native void onAdLoadFailed(long delegatePointer, String adUnitId, String errorMessage, int errorCode);
    public static native void onAdDisplayed(long delegatePointer, String adUnitId);
    public static native void onAdDisplayFailed(long delegatePointer, String adUnitId, String errorMessage, int errorCode);
    public static native void onAdClicked(long delegatePointer, String adUnitId);
    public static native void onAdHidden(long delegatePointer, String adUnitId);
    public static native void onUserRewarded(long delegatePointer, String adUnitId, int amount, String label);
    /**
     * A paid event arrives in one call carrying all its identifiers, with the revenue as a double
     * and its precision as a string.
     */
    public static native void onRevenuePaid(long delegatePointer, String networkName, String placement, String adUnitId, String creativeId, double revenue, String revenuePrecision);

    /**
     * Fallback when the platform class can't be created. Both readiness checks return false and
     * every other call does nothing; no native callback ever fires.
     */
    private static class EmptyAppLovinServiceBridge extends AppLovinServicesBridge {

        /**
         * An explicit no-argument constructor, used by the static field's initializer.
         */
        public EmptyAppLovinServiceBridge() {}

        @Override
        public void initialize(String sdkKey) {}

        @Override
        public void setDelegate(long delegatePointer) {}

        @Override
        public void setDoNotSell(boolean doNotSell) {}

        @Override
        public void setHasUserConsent(boolean hasUserConsent) {}

        @Override
        public void setUserIdentifier(String userIdentifier) {}

        @Override
        public void setVerboseLogging(boolean verboseLogging) {}

        @Override
        public void setExtraParameter(String key, String value) {}

        @Override
        public void setInterstitialExtraParameter(String adUnitId, String key, String value) {}

        @Override
        public void setRewardedAdExtraParameter(String adUnitId, String key, String value) {}

        @Override
        public boolean isInterstitialReady(String adUnitId) { return false; }

        @Override
        public boolean isRewardedAdReady(String adUnitId) { return false; }

        @Override
        public void loadInterstitial(String adUnitId) {}

        @Override
        public void loadRewardedAd(String adUnitId) {}

        @Override
        public void showInterstitial(String adUnitId, String placement) {}

        @Override
        public void showRewardedAd(String adUnitId, String placement) {}

        @Override
        public void showMediationDebugger() {}
    }
}
