/*
 * Gives static access to a rewarded video and interstitial ad bridge. load asks HydraServices to
 * build the bridge class by name. If that fails, the no-op bridge set in the field initializer is
 * kept, so every static method below forwards to whichever bridge won. The native methods are
 * callbacks into native code, and each takes a long handle as its first parameter, matching the
 * value handed over through setDelegate.
 */
package es.fentavex.hydra.services;

import es.fentavex.hydra.services.interfaces.IronsourceServicesBridge;
import es.fentavex.hydra.services.interfaces.ServiceBridge;

@SuppressWarnings("unused")
public class IronsourceServices {

    private static final String EXT_CLASS = "es.fentavex.hydra.ext.ads.IronsourcePlatform";
    /**
     * Starts as the no-op bridge, so calls made before load do nothing and availability checks
     * report false.
     */
    private static IronsourceServicesBridge mIronsourceServicesBridge = new EmptyIronsourceServiceBridge();

    /**
     * The current field value is passed as the fallback, so a failed load keeps the no-op bridge
     * and returns it for the HydraServices lifecycle list.
     */
    protected static ServiceBridge load() {
        mIronsourceServicesBridge = HydraServices.loadService(EXT_CLASS, mIronsourceServicesBridge);
        return mIronsourceServicesBridge;
    }

    /**
     * The same long type is the first parameter of every native callback below. The no-op bridge
     * discards the value.
     */
    public static void setDelegate(long cppRef) {
        mIronsourceServicesBridge.setDelegate(cppRef);
    }

    public static void initAdQualitySdk(String appKey, String userId, int logLevel, boolean testMode) {
        mIronsourceServicesBridge.initAdQualitySdk(appKey, userId, logLevel, testMode);
    }

    public static void initVideos(String appKey) {
        mIronsourceServicesBridge.initVideos(appKey);
    }

    /**
     * With the no-op bridge this is always false, so callers never try to show a video.
     */
    public static boolean isVideoAvailable() {
        return mIronsourceServicesBridge.isVideoAvailable();
    }

    public static void showVideo(String placement) {
        mIronsourceServicesBridge.showVideo(placement);
    }

    /**
     * Takes only the app key. Placement is chosen later, per showInterstitial call.
     */
    public static void initInterstitials(String appKey) {
        mIronsourceServicesBridge.initInterstitials(appKey);
    }
	
    public static void validateIntegration() {
        mIronsourceServicesBridge.validateIntegration();
    }
	
    public static void launchTestSuite() {
        mIronsourceServicesBridge.launchTestSuite();
    }
	
    /**
     * gdprConsent and ccpa are boxed and may be null. They are forwarded unchanged.
     */
    public static void initService(String appKey, String userId, Boolean gdprConsent, Boolean ccpa, boolean debug) {
        mIronsourceServicesBridge.initService(appKey, userId, gdprConsent, ccpa, debug);
    }
	
    /**
     * With the no-op bridge, no load happens, so onInterstitialLoaded is never reached from here.
     */
    public static void loadInterstitial() {
        mIronsourceServicesBridge.loadInterstitial();
    }

    public static boolean isInterstitialAvailable() {
        return mIronsourceServicesBridge.isInterstitialAvailable();
    }
	
    public static void showInterstitial(String placement) {
        mIronsourceServicesBridge.showInterstitial(placement);
    }
	
    public static void setMetaData(String key, String value) {
        mIronsourceServicesBridge.setMetaData(key, value);
    }
	
    public static void setSegment(String segmentName) {
        mIronsourceServicesBridge.setSegment(segmentName);
    }
	
    /**
     * Takes a plain boolean, so consent cannot be left unset here as it can in initService.
     */
    public static void setConsent(boolean gdprConsent) {
        mIronsourceServicesBridge.setConsent(gdprConsent);
    }

    // Native methods

    public static native void onVideoAvailabilityChanged(long cppRef, boolean isAvailable);
    public static native void onVideoReceivedReward(long cppRef, String placementName, String rewardName);
    public static native void onVideoFailedToShow(long cppRef, String error, String errorMessage);
    public static native void onVideoOpened(long cppRef, String content);
    public static native void onVideoClosed(long cppRef, String content);

    /**
     * Interstitial lifecycle callbacks implemented in native code. They receive the delegate
     * handle and strings given by the bridge.
     */
    public static native void onInterstitialLoaded(long cppRef, String content);
    public static native void onInterstitialFailedToLoad(long cppRef, String errorMessage);
    public static native void onInterstitialFailedToShow(long cppRef, String content, String error);
    public static native void onInterstitialShowed(long cppRef, String content);
    public static native void onInterstitialOpened(long cppRef, String content);
    public static native void onInterstitialClosed(long cppRef, String content);
    public static native void onInterstitialClicked(long cppRef, String content);

    /**
     * Passes revenue as a double, while ecpm is passed as a String.
     */
    public static native void onAdRevenuePaid(long cppRef, String adUnit, String placement, String advSourceChain, double revenueCPM, String precision, String ecpm, String instance);

    /**
     * Used when the ad class cannot be created. Every void method does nothing and both
     * availability queries return false, so the game keeps running without ads.
     */
    private static class EmptyIronsourceServiceBridge extends IronsourceServicesBridge {

        public EmptyIronsourceServiceBridge() {}

        @Override
        public void setDelegate(long cppRef) {}

        @Override
        public void initVideos(String appKey) {}

        @Override
        public void initInterstitials(String appKey) {}

        @Override
        public void initAdQualitySdk(String appKey, String userId, int logLevel, boolean testMode) {}
		
        @Override
        public void validateIntegration() {}
		
        @Override
        public void launchTestSuite() {}
		
        @Override
        public void initService(String appKey, String userId, Boolean gdprConsent, Boolean ccpa, boolean debug) {}
		
        @Override
        public void loadInterstitial() {}
		
        @Override
        public void showInterstitial(String placement) {}
		
        @Override
        public void setMetaData(String key, String value) {}
		
        @Override
        public void setSegment(String segmentName) {}
		
        @Override
        public void setConsent(boolean gdprConsent) {}

        @Override
        public boolean isVideoAvailable() { return false; }

        @Override
        public boolean isInterstitialAvailable() { return false; }

        @Override
        public void showVideo(String placement) {}
    }
}
