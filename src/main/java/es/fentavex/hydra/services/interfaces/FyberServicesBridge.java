/*
 * Declares the offer-wall setup, display and reward-request calls a concrete Fyber bridge
 * implements.
 */
package es.fentavex.hydra.services.interfaces;

/**
 * Bridge behind FyberServices: the offer wall. Results go back through FyberServices' native
 * callbacks with the address given in setDelegate.
 */
public abstract class FyberServicesBridge extends ServiceBridge {

    public abstract void setDelegate(long cppAddress);
    /**
     * gdprConsent is boxed so callers can pass null; AdsTest sees a null that follows a false
     * leave the consent false.
     */
    public abstract void init(String appId, String securityToken, String defaultPlacementId, String userId, Boolean gdprConsent, String iabUsPrivacyString, boolean debug);
    public abstract void showOfferWall(String placementId);
    public abstract void requestRewards(String currencyId);
}
