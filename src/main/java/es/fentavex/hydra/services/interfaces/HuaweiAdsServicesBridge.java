/*
 * Declares the setup calls and the interstitial and video load and show calls that a concrete
 * Huawei ads bridge implements.
 */
package es.fentavex.hydra.services.interfaces;

/**
 * Bridge behind HuaweiAdsServices. Ad events go back through HuaweiAdsServices' native callbacks
 * with the delegate given in setDelegate.
 */
public abstract class HuaweiAdsServicesBridge extends ServiceBridge {

    /**
     * Two of the three consent flags are boxed and may be null, while isUnderAgeOfConsent is a
     * plain boolean.
     */
    public abstract void init(String appId, String interstitial_slot_id, String video_slot_id, Boolean nonPersonalized_AdConsent, boolean isUnderAgeOfConsent, Boolean tagForChildDirectedTreatment);
    public abstract void setDelegate(long delegate);
    public abstract void loadInterstitial();
    public abstract void showInterstitial();
    public abstract void loadVideo();
    public abstract void showVideo();
}
