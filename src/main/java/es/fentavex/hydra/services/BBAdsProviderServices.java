/*
 * A static facade that forwards ad-provider calls to a bridge object. The bridge starts as a no-op
 * implementation, so calls made before load do nothing and report no video. load replaces it with
 * whatever HydraServices.loadService returns for the named platform class, given the current
 * bridge as the second argument. Every public method then delegates directly, passing the long
 * references through unchanged. Two native methods are also declared for use from native code.
 */
package es.fentavex.hydra.services;

import es.fentavex.hydra.services.interfaces.AdsProviderServicesBridge;
import es.fentavex.hydra.services.interfaces.ServiceBridge;

public class BBAdsProviderServices {
    /**
     * Fully qualified name of the implementation that is loaded by name at runtime.
     */
    private static final String EXT_CLASS = "es.fentavex.hydra.ext.ads.PlatformAdsProviderServices";
    /**
     * Shared by all static methods; reassigned only in load.
     */
    private static AdsProviderServicesBridge mAdsProviderServicesBridge = new EmptyAdsProviderServicesBridge();
    
    /**
     * Every method is empty, and the single query returns false.
     */
    private static class EmptyAdsProviderServicesBridge extends AdsProviderServicesBridge {
    	public void initSponsorPayVideos(String userId, String appId, String securityToken, long vpRef) {}
    	public void initSponsorPayOfferWall(String userId, String appId, String securityToken, long opRef) {}
    	
		public void initTrialPayAdProviderVideos(String userID, 
				String videosTouchPoint, String videosTouchPointKey, String offerWallTouchPoint, 
				String offerWallTouchPointKey, long vpRef) {}
				
		public void initTrialPayAdProviderOfferWall(String userID, 
				String videosTouchPoint, String videosTouchPointKey, String offerWallTouchPoint, 
				String offerWallTouchPointKey, long opRef) {}				
                
        public void preloadVideoAd() {}
        
        public void playVideoAd() {}
        
        public boolean isVideoAdAvailable() { return false; }
        
        public void openOfferWall() {}
    }

    /**
     * Forwarding calls reach a real provider only after this has run.
     */
    protected static ServiceBridge load() {
    	mAdsProviderServicesBridge = HydraServices.loadService(EXT_CLASS, mAdsProviderServicesBridge);
        return mAdsProviderServicesBridge;
    }

    /**
     * The long reference is passed to the bridge unchanged, as it is in the other init methods.
     */
    public static void initSponsorPayVideos(String userId, String appId, String securityToken, long cppRef) {
    	mAdsProviderServicesBridge.initSponsorPayVideos(userId, appId, securityToken, cppRef);
    }

    public static void initSponsorPayOfferWall(String userId, String appId, String securityToken, long cppRef) {
    	mAdsProviderServicesBridge.initSponsorPayOfferWall(userId, appId, securityToken, cppRef);
    }
    
	public static void initTrialPayAdProviderVideos(String userID, 
			String videosTouchPoint, String videosTouchPointKey, String offerWallTouchPoint, 
			String offerWallTouchPointKey, long cppRef) {		
		mAdsProviderServicesBridge.initTrialPayAdProviderVideos(userID, videosTouchPoint, videosTouchPointKey, offerWallTouchPoint, offerWallTouchPointKey, cppRef);
	}
	
	public static void initTrialPayAdProviderOfferWall(String userID, 
			String videosTouchPoint, String videosTouchPointKey, String offerWallTouchPoint, 
			String offerWallTouchPointKey, long cppRef) {		
		mAdsProviderServicesBridge.initTrialPayAdProviderOfferWall(userID, videosTouchPoint, videosTouchPointKey, offerWallTouchPoint, offerWallTouchPointKey, cppRef);
	}    

    public static void preloadVideoAd()
    {
    	mAdsProviderServicesBridge.preloadVideoAd();
    }

    public static void playVideoAd()
    {
    	mAdsProviderServicesBridge.playVideoAd();
    }

    /**
     * Stays false for as long as the empty bridge is in place.
     */
    public static boolean isVideoAdAvailable()
    {
        return mAdsProviderServicesBridge.isVideoAdAvailable();
    }
    
    public static void openOfferWall()
    {
    	mAdsProviderServicesBridge.openOfferWall();
    }

    /**
     * Implemented outside Java; calling either one before its native library is loaded throws
     * UnsatisfiedLinkError.
     */
    public static native void onPreloadVideoResponse(long opRef);
    public static native void providerCallback(int providerCallbackType, int pendingReward, long ptrRef);   
}
