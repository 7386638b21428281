/*
 * Declares the ironSource mediation calls a concrete bridge implements: service and ad-quality
 * setup, rewarded video and interstitial availability and show, diagnostics, metadata, segments
 * and consent.
 */
package es.fentavex.hydra.services.interfaces;

/**
 * Bridge behind IronsourceServices. Ad events go back through IronsourceServices' native
 * callbacks with the reference given in setDelegate.
 */
public abstract class IronsourceServicesBridge extends ServiceBridge {

    public abstract void setDelegate(long cppRef);
    public abstract void initAdQualitySdk(String appKey, String userId, int logLevel, boolean testMode);
    /**
     * gdprConsent and ccpa are boxed. AdsTest shows that null keeps an earlier consent, that ccpa
     * true sets the data-processing options to LDU, and that ccpa false sets none.
     */
    public abstract void initService(String appKey, String userId, Boolean gdprConsent, Boolean ccpa, boolean debug);
    public abstract void initVideos(String appKey);
    public abstract void initInterstitials(String appKey);
    public abstract boolean isVideoAvailable();
    public abstract void showVideo(String placement);
    public abstract void loadInterstitial();
    public abstract boolean isInterstitialAvailable();
    public abstract void showInterstitial(String placement);
    public abstract void validateIntegration();
    public abstract void launchTestSuite();
    public abstract void setMetaData(String key, String value);
    public abstract void setSegment(String segmentName);
    public abstract void setConsent(boolean gdprConsent);
}
