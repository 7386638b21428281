/*
 * Bridges the ironSource LevelPlay SDK to IronsourceServices. Interstitial and rewarded video
 * events go to two inner listener objects, each holding its own copy of the delegate value.
 * Impression revenue is handled by this object itself once initService registers it. onCreate
 * stores the activity used by the SDK calls, and initService sets user, debug and consent state.
 * initInterstitials and initVideos each register their listener before starting SDK initialization
 * for their ad unit on a new thread. setDelegate updates the stored value and any listener already
 * created, so it may be called before or after the init methods.
 */
package es.fentavex.hydra.ext.ads;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig;
import com.ironsource.adqualitysdk.sdk.ISAdQualityLogLevel;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceSegment;
import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import es.fentavex.hydra.services.IronsourceServices;
import es.fentavex.hydra.services.interfaces.IronsourceServicesBridge;

import java.lang.reflect.Method;

public class IronsourcePlatform extends IronsourceServicesBridge
							implements ImpressionDataListener
{
	static private final String TAG = "IronsourcePlatform";
	
	/* LISTENER REDIRECTORS */
	
	class InterstitialDelegate implements LevelPlayInterstitialListener
	{
		/**
		 * Copied from the outer platform when initInterstitials creates this listener, and updated
		 * by setDelegate afterwards.
		 */
		long mDelegatePointer = 0;
		
		@Override
		public void onAdClicked(AdInfo adInfo)
		{
			IronsourceServices.onInterstitialClicked(mDelegatePointer, adInfo.getAdNetwork());
		}
		
		@Override
		public void onAdClosed(AdInfo adInfo)
		{
			IronsourceServices.onInterstitialClosed(mDelegatePointer, adInfo.getAdNetwork());
		}
		
		@Override
		public void onAdLoadFailed(IronSourceError ironSourceError)
		{
			// Load failures carry no AdInfo, so only the error message is forwarded.
			IronsourceServices.onInterstitialFailedToLoad(mDelegatePointer, ironSourceError.getErrorMessage());
		}
		
		@Override
		public void onAdOpened(AdInfo adInfo)
		{
			IronsourceServices.onInterstitialOpened(mDelegatePointer, adInfo.getAdNetwork());
		}
		
		@Override
		public void onAdReady(AdInfo adInfo)
		{
			IronsourceServices.onInterstitialLoaded(mDelegatePointer, adInfo.getAdNetwork());
		}
		
		@Override
		public void onAdShowFailed(IronSourceError ironSourceError, AdInfo adInfo)
		{
			IronsourceServices.onInterstitialFailedToShow(mDelegatePointer, ironSourceError.getErrorMessage(), adInfo.getAdNetwork());
		}
		
		@Override
		public void onAdShowSucceeded(AdInfo adInfo)
		{
			IronsourceServices.onInterstitialShowed(mDelegatePointer, adInfo.getAdNetwork());
		}
	};
	
	class RewardedVideoDelegate implements LevelPlayRewardedVideoListener
	{
		/**
		 * Copied from the outer platform in initVideos and refreshed by setDelegate.
		 */
		long mDelegatePointer = 0;
		
		@Override
		public void onAdAvailable(AdInfo adInfo)
		{
			// Availability is reported through one callback with a flag: true here and false in
			// onAdUnavailable.
			IronsourceServices.onVideoAvailabilityChanged(mDelegatePointer, true);
		}
		
		@Override
		public void onAdClicked(Placement placement, AdInfo adInfo)
		{
			
		}
		
		@Override
		public void onAdClosed(AdInfo adInfo)
		{
			IronsourceServices.onVideoClosed(mDelegatePointer, adInfo.getAdNetwork());
		}
		
		@Override
		public void onAdOpened(AdInfo adInfo)
		{
			IronsourceServices.onVideoOpened(mDelegatePointer, adInfo.getAdNetwork());
		}
		
		@Override
		public void onAdRewarded(Placement placement, AdInfo adInfo)
		{
			// A null placement produces an empty reward name rather than an exception.
			String reward = placement != null ? placement.getPlacementName() : "";
			IronsourceServices.onVideoReceivedReward(mDelegatePointer, reward, adInfo.getAdNetwork());
		}
		
		@Override
		public void onAdShowFailed(IronSourceError error, AdInfo adInfo)
		{
			IronsourceServices.onVideoFailedToShow(mDelegatePointer, error.getErrorMessage(), adInfo.getAdNetwork());
		}
		
		@Override
		public void onAdUnavailable()
		{
			IronsourceServices.onVideoAvailabilityChanged(mDelegatePointer, false);
		}
	}
	
	/* ACTIVITY */
	
	@Override
	public void onCreate(Activity activity, Bundle bundle)
	{
		mActivity = activity;
	}
	
	@Override
	public void onPause()
	{
		// Uses the activity from onCreate, so onCreate must have run before lifecycle forwarding.
		IronSource.onPause(mActivity);
	}
	
	@Override
	public void onResume()
	{
		IronSource.onResume(mActivity);
	}
	
	/* PUBLIC API */
	
	@Override
	public void initAdQualitySdk(String appKey, String userId, int logLevel, boolean testMode)
	{
		final ISAdQualityConfig.Builder builder = new ISAdQualityConfig.Builder();
		builder.setUserId(userId);
		builder.setTestMode(testMode);

		// Values below NONE's value or above VERBOSE's value are logged and skipped, leaving the
		// builder's log level unset. Initialization still goes ahead with the user id and test
		// mode.
		if (logLevel < ISAdQualityLogLevel.NONE.getValue() || logLevel > ISAdQualityLogLevel.VERBOSE.getValue())
		{
			Log.e(TAG, "initAdQualitySdk: Invalid value for logLevel: " + logLevel + "\n");
		}
		else
		{
			builder.setLogLevel( ISAdQualityLogLevel.fromInt(logLevel) );
		}
		
		final ISAdQualityConfig config = builder.build();
		
		IronSourceAdQuality.getInstance().initialize(mActivity, appKey, config);
	}

	@Override
	public void initInterstitials(String appKey)
	{
		// The listener is created and registered before IronSource.init, so it is in place for
		// events raised once initialization starts. It takes the current delegate value at this
		// point.
		mInterstitialDelegate = new InterstitialDelegate();
		mInterstitialDelegate.mDelegatePointer = mDelegatePointer;
		IronSource.setLevelPlayInterstitialListener( mInterstitialDelegate );
		// IronSource.init runs on a new thread, so this method returns before initialization
		// completes. appKey is captured by the Runnable.
		new Thread(new Runnable()  
		{
		     @Override
		     public void run() 
		     {
		    	 IronSource.init(mActivity, appKey, IronSource.AD_UNIT.INTERSTITIAL);
		     }
		}).start();
	}

	@Override
	public void initService(String appKey, String userId, Boolean gdprConsent, Boolean ccpa, boolean debug)
	{
		IronSource.setAdaptersDebug(debug);
		IronSource.setUserId(userId);
		IronSource.shouldTrackNetworkState(mActivity, true);
		// Routes impression revenue to onImpressionSuccess on this object.
		IronSource.addImpressionDataListener(this);
		
		// A null Boolean means no GDPR decision was passed, so consent is left untouched. Only a
		// non-null value is forwarded through setConsent.
		if (gdprConsent != null) {
			setConsent(gdprConsent);
		}
		// Propagate CCPA / LDU status to Facebook adapter
        if(ccpa != null) {
            // true sends the single option "LDU"; false sends an empty array.
            String[] dataProcessingOptions = ccpa ? new String[]{"LDU"} : new String[]{};
            try {
                // Reaching Facebook's AdSettings by reflection avoids a compile-time dependency on
                // that library. Any exception, including the class being absent, is ignored, and
                // the option is then simply not set.
                Class<?> adSettings = Class.forName("com.facebook.ads.AdSettings");
                Method setDataProcessingOptions = adSettings.getMethod("setDataProcessingOptions", String[].class);
                // The array is wrapped in an Object[] so that invoke passes it as the single
                // String[] argument instead of spreading its elements as varargs.
                setDataProcessingOptions.invoke(null, new Object[] {dataProcessingOptions});
            } catch (Exception ignored) { }
        }
	}
	
	@Override
	public void initVideos(String appKey)
	{
		// As with interstitials, the listener is registered and given the current delegate value
		// before the background init starts.
		mRewardedVideoDelegate = new RewardedVideoDelegate();
		mRewardedVideoDelegate.mDelegatePointer = mDelegatePointer;
		IronSource.setLevelPlayRewardedVideoListener( mRewardedVideoDelegate );
		new Thread(new Runnable()  
		{
		     @Override
		     public void run() 
		     {
		    	 IronSource.init(mActivity, appKey, IronSource.AD_UNIT.REWARDED_VIDEO);
		     }
		}).start();
	}

	@Override
	public boolean isInterstitialAvailable()
	{
		// Readiness is queried from the SDK as a whole; no placement or ad unit id is involved.
		return IronSource.isInterstitialReady();
	}
	
	@Override
	public boolean isVideoAvailable()
	{
		return IronSource.isRewardedVideoAvailable();
	}
	
	@Override
	public void launchTestSuite()
	{
		IronSource.launchTestSuite( mActivity );
	}
	
	@Override
	public void loadInterstitial()
	{
		IronSource.loadInterstitial();
	}
	
	@Override
	public void setConsent(boolean consent)
	{
		IronSource.setConsent(consent);
	}
	
	@Override
	public void setDelegate(long delegate)
	{
		// The outer value is kept for impression callbacks and for listeners created later.
		// Existing listeners are updated in place because each keeps its own copy.
		mDelegatePointer = delegate;
		
		if (mRewardedVideoDelegate != null)
		{
			mRewardedVideoDelegate.mDelegatePointer = delegate;
		}
		
		if (mInterstitialDelegate != null)
		{
			mInterstitialDelegate.mDelegatePointer = delegate;
		}
	}

	@Override
	public void setMetaData(String key, String value)
	{
		IronSource.setMetaData(key, value);
	}

	@Override
	public void setSegment(String segmentStr)
	{
		// The string is used only as the segment name.
		IronSourceSegment segment = new IronSourceSegment();
		segment.setSegmentName(segmentStr);
		IronSource.setSegment(segment);
	}
	
	@Override
	public void showInterstitial(String placement)
	{
		IronSource.showInterstitial(placement);
	}
	
	@Override
	public void showVideo(String placement)
	{
		IronSource.showRewardedVideo(placement);
	}
	
	@Override
	public void validateIntegration()
	{
		IntegrationHelper.validateIntegration(mActivity);
	}

	@Override
	public void onImpressionSuccess(ImpressionData impressionData)
	{
        // Null impression data is dropped without a callback.
        if (impressionData != null) {
            // Arguments are matched by position: network, instance name, instance id, revenue,
            // precision, placement, ad format.
            IronsourceServices.onAdRevenuePaid(mDelegatePointer,
                    impressionData.getAdNetwork(),
                    impressionData.getInstanceName(),
                    impressionData.getInstanceId(),
                    impressionData.getRevenue(),
                    impressionData.getPrecision(),
                    impressionData.getPlacement(),
                    impressionData.getAdFormat());
        }
    }
	
	private Activity mActivity;
	/**
	 * Null until initInterstitials runs; setDelegate checks for this before updating it.
	 */
	private InterstitialDelegate mInterstitialDelegate;
	private RewardedVideoDelegate mRewardedVideoDelegate;
	private long mDelegatePointer = 0;
}
