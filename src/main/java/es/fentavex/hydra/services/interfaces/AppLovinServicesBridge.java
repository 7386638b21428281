/*
 * Declares the AppLovin MAX operations a concrete bridge implements: SDK setup and privacy flags,
 * per-unit load, readiness checks and show, and the mediation debugger.
 */
package es.fentavex.hydra.services.interfaces;

/**
 * Bridge behind AppLovinServices: AppLovin MAX interstitials and rewarded ads, by ad unit id. Ad
 * events go back through AppLovinServices' native callbacks with the pointer given in setDelegate.
 */
public abstract class AppLovinServicesBridge extends ServiceBridge {

    public abstract void initialize(String sdkKey);
    public abstract void setDelegate(long delegatePointer);
    public abstract void setDoNotSell(boolean doNotSell);
    public abstract void setHasUserConsent(boolean hasUserConsent);
    public abstract void setUserIdentifier(String userIdentifier);
    public abstract void setVerboseLogging(boolean verboseLogging);
    /**
     * setExtraParameter has no ad unit id and so applies SDK-wide, while the interstitial and
     * rewarded variants below set a key for one ad unit id only.
     */
    public abstract void setExtraParameter(String key, String value);
    public abstract void setInterstitialExtraParameter(String adUnitId, String key, String value);
    public abstract void setRewardedAdExtraParameter(String adUnitId, String key, String value);
    public abstract boolean isInterstitialReady(String adUnitId);
    public abstract boolean isRewardedAdReady(String adUnitId);
    public abstract void loadInterstitial(String adUnitId);
    public abstract void loadRewardedAd(String adUnitId);
    /**
     * The placement string travels with the show call, and AdsTest sees it come back in the
     * onRevenuePaid callback.
     */
    public abstract void showInterstitial(String adUnitId, String placement);
    public abstract void showRewardedAd(String adUnitId, String placement);
    public abstract void showMediationDebugger();
}
