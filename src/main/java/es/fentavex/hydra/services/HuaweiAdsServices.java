/*
 * Forwards Huawei ad calls (initialisation with app and slot ids and consent flags, delegate
 * registration, loading and showing interstitial and rewarded video ads) to a static bridge, and
 * declares the native callbacks that report ad events. Each native callback takes a long delegate,
 * the same kind of value given to setDelegate. Until load() swaps in the platform bridge, the stub
 * does nothing and no callback fires.
 */
package es.fentavex.hydra.services;

import es.fentavex.hydra.services.interfaces.HuaweiAdsServicesBridge;
import es.fentavex.hydra.services.interfaces.ServiceBridge;

public class HuaweiAdsServices {
    /**
     * Starts as the stub; only load() reassigns it.
     */
    private static HuaweiAdsServicesBridge mHuaweiAdsServicesBridge = new EmptyHuaweiAdsServiceBridge();
    private static final String EXT_CLASS = "es.fentavex.hydra.ext.ads.HuaweiAdsPlatform";

    private static class EmptyHuaweiAdsServiceBridge extends HuaweiAdsServicesBridge {
        /**
         * nonPersonalized_AdConsent and tagForChildDirectedTreatment are boxed Boolean, so they
         * can be passed as null, while isUnderAgeOfConsent is a primitive and is always true or
         * false.
         */
        public void init(String appId, String interstitial_slot_id, String video_slot_id, Boolean nonPersonalized_AdConsent, boolean isUnderAgeOfConsent, Boolean tagForChildDirectedTreatment) {}
        public void setDelegate(long delegate) {}
        public void loadInterstitial() {}
        public void showInterstitial() {}
        public void loadVideo() {}
        public void showVideo() {}
    }

    public static void init(String appId, String interstitial_slot_id, String video_slot_id, Boolean nonPersonalized_AdConsent, boolean isUnderAgeOfConsent, Boolean tagForChildDirectedTreatment) {mHuaweiAdsServicesBridge.init(appId, interstitial_slot_id, video_slot_id, nonPersonalized_AdConsent, isUnderAgeOfConsent, tagForChildDirectedTreatment);}
    /**
     * The delegate is an opaque long handed to the bridge unchanged.
     */
    public static void setDelegate(long delegate) {mHuaweiAdsServicesBridge.setDelegate(delegate);}
    public static void loadInterstitial() {mHuaweiAdsServicesBridge.loadInterstitial();}
    public static void showInterstitial() {mHuaweiAdsServicesBridge.showInterstitial();}
    public static void loadVideo() {mHuaweiAdsServicesBridge.loadVideo();}
    public static void showVideo() {mHuaweiAdsServicesBridge.showVideo();}
    public static native void onVideoRewarded(long delegate);
    public static native void onVideoClosed(long delegate);
    /**
     * Failure callbacks carry an error string alongside the delegate; the other callbacks carry
     * only the delegate.
     */
    public static native void onVideoFailed(long delegate, String error);
    public static native void onVideoLoaded(long delegate);
    public static native void onVideoOpened(long delegate);
    public static native void onInterstitialClicked(long delegate);
    public static native void onInterstitialClosed(long delegate);
    public static native void onInterstitialFailed(long delegate, String error);
    public static native void onInterstitialLoaded(long delegate);
    public static native void onInterstitialOpened(long delegate);

    // Service Loading
    protected static ServiceBridge load() {
        // Replaces the stub with the bridge HydraServices.loadService returns for EXT_CLASS and
        // returns it.
        mHuaweiAdsServicesBridge = HydraServices.loadService(EXT_CLASS, mHuaweiAdsServicesBridge);
        return mHuaweiAdsServicesBridge;
    }
}
