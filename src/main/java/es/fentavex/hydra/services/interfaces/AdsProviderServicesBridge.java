/*
 * Declares what a concrete ad-provider bridge must supply: separate setup calls for each provider
 * and each ad kind, plus preload, play and availability checks for a video ad and a call to open
 * the offer wall.
 */
package es.fentavex.hydra.services.interfaces;

/**
 * Bridge behind BBAdsProviderServices: rewarded videos and offer walls of the older ad providers.
 */
public abstract class AdsProviderServicesBridge extends ServiceBridge {

    /**
     * Each init call takes a trailing long, vpRef for the video setups and opRef for the
     * offer-wall setups.
     */
    public abstract void initSponsorPayVideos(String userId, String appId, String securityToken, long vpRef);
    public abstract void initSponsorPayOfferWall(String userId, String appId, String securityToken, long opRef);
    public abstract void initTrialPayAdProviderVideos(String userID, String videosTouchPoint, String videosTouchPointKey, String offerWallTouchPoint, String offerWallTouchPointKey, long vpRef);
    public abstract void initTrialPayAdProviderOfferWall(String userID, String videosTouchPoint, String videosTouchPointKey, String offerWallTouchPoint, String offerWallTouchPointKey, long opRef);
    public abstract void preloadVideoAd();
    public abstract void playVideoAd();
    public abstract boolean isVideoAdAvailable();
    public abstract void openOfferWall();
}
