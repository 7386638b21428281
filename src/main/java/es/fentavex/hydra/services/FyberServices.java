package es.fentavex.hydra.services;

import es.fentavex.hydra.services.interfaces.FyberServicesBridge;
import es.fentavex.hydra.services.interfaces.ServiceBridge;

/**
 * Forwards offer-wall calls to an optional extension; results come back through the native
 * callbacks keyed by the address given in setDelegate.
 */
public class FyberServices {

    /**
     * Full name for the Fyber Android extension class
     */
    private static final String EXT_CLASS = "es.fentavex.hydra.ext.ads.FyberPlatform";

    /**
     * Class that provides the bridge to the Fyber extension with an empty implementation by default
     */
    private static FyberServicesBridge mFyberServicesBridge = new EmptyFyberServiceBridge();

    /**
     * Loads the extension if exists
     *
     * @return The extension that will be used by the class
     * @see HydraServices#loadService(String, Object)
     */
    protected static ServiceBridge load() {
        mFyberServicesBridge = HydraServices.loadService(EXT_CLASS, mFyberServicesBridge);
        return mFyberServicesBridge;
    }

    /**
     * The address is handed to the bridge, which is expected to pass it back to the native
     * callbacks below; the empty bridge drops it, so no callback ever fires.
     */
    public static void setDelegate(long cppAddress) {
        mFyberServicesBridge.setDelegate(cppAddress);
    }

    public static void init(String appId, String securityToken, String defaultPlacementId, String userId, Boolean gdprConsent,
                            String iabUsPrivacyString, boolean  debug) {
        mFyberServicesBridge.init(appId, securityToken, defaultPlacementId, userId, gdprConsent, iabUsPrivacyString, debug);
    }

    public static void showOfferWall(String placementId) {
        mFyberServicesBridge.showOfferWall(placementId);
    }

    public static void requestRewards(String currencyId) {
        mFyberServicesBridge.requestRewards(currencyId);
    }

    public static native void onOfferWallOpened(long cppAddress);

    public static native void onOfferWallDismissed(long cppAddress, String message);

    public static native void onOfferWallRewardsReceived(long cppAddress, double rewardAmount, String currencyId);

    public static native void onOfferWallRewardsFailed(long cppAddress, String errorDescription);

    /**
     * Internal class that provides an empty implementation when no Fyber extension is loaded.
     */
    private static class EmptyFyberServiceBridge extends FyberServicesBridge {
        @Override
        public void setDelegate(long cppAddress) {

        }

        @Override
        public void init(String appId, String securityToken, String defaultPlacementId, String userId, Boolean gdprConsent,
                         String iabUsPrivacyString, boolean  debug) {

        }

        @Override
        public void showOfferWall(String placementId) {

        }

        @Override
        public void requestRewards(String currencyId) {

        }
    }
}
