/*
 * Wraps Huawei Ads Kit's interstitial and rewarded ads behind the HuaweiAdsServicesBridge calls.
 * onCreate stores the Activity; init sets the global request options and builds both ad objects,
 * which the load and show methods then drive. Three listener objects turn each SDK callback into a
 * static HuaweiAdsServices call that carries the current delegate pointer. The rewarded ad takes
 * one listener when it loads and another each time it is shown.
 */
package es.fentavex.hydra.ext.ads;

import android.app.Activity;
import android.os.Bundle;

import com.huawei.hms.ads.AdListener;
import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;
import com.huawei.hms.ads.InterstitialAd;
import com.huawei.hms.ads.NonPersonalizedAd;
import com.huawei.hms.ads.RequestOptions;
import com.huawei.hms.ads.TagForChild;
import com.huawei.hms.ads.UnderAge;
import com.huawei.hms.ads.reward.Reward;
import com.huawei.hms.ads.reward.RewardAd;
import com.huawei.hms.ads.reward.RewardAdLoadListener;
import com.huawei.hms.ads.reward.RewardAdStatusListener;

import es.fentavex.hydra.services.HuaweiAdsServices;
import es.fentavex.hydra.services.interfaces.HuaweiAdsServicesBridge;

/**
 * Forwards Huawei Ads Kit events to HuaweiAdsServices, each tagged with mDelegatePointer. init must
 * run before any load or show, since it creates the interstitial and the rewarded ad.
 */
public class HuaweiAdsPlatform extends HuaweiAdsServicesBridge
{
	/* LISTENERS */
	
	private final AdListener mInterstitialListener = new AdListener()
	{
		@Override
		public void onAdLoaded()
		{
			HuaweiAdsServices.onInterstitialLoaded(mDelegatePointer);
		}
		
		@Override
		public void onAdFailed(int errorCode)
		{
			// The numeric error code is folded into the message string, so the receiver gets no
			// separate code.
			HuaweiAdsServices.onInterstitialFailed(mDelegatePointer, "Failed to load, error code " + errorCode);
		}
		
		@Override
		public void onAdOpened()
		{
			HuaweiAdsServices.onInterstitialOpened(mDelegatePointer);
		}
		
		@Override
		public void onAdClicked()
		{
			HuaweiAdsServices.onInterstitialClicked(mDelegatePointer);
		}
		
		@Override
		public void onAdClosed()
		{
			HuaweiAdsServices.onInterstitialClosed(mDelegatePointer);
		}
	};
	
	/**
	 * This listener is passed with every loadAd call instead of being registered once, and each
	 * load reports through it.
	 */
	private final RewardAdLoadListener mVideoLoadListener = new RewardAdLoadListener()
	{
		@Override
		public void onRewardedLoaded()
		{
			HuaweiAdsServices.onVideoLoaded(mDelegatePointer);
		}
		
		@Override
		public void onRewardAdFailedToLoad(int errorCode)
		{
			HuaweiAdsServices.onVideoFailed(mDelegatePointer, "Failed to load, error code " + errorCode);
		}
	};
	
	/**
	 * This listener is handed to RewardAd.show on every showVideo. Show failures share
	 * onVideoFailed with load failures and differ only in the message prefix.
	 */
	private final RewardAdStatusListener mVideoStatusListener = new RewardAdStatusListener()
	{
		@Override
		public void onRewardAdOpened()
		{
			HuaweiAdsServices.onVideoOpened(mDelegatePointer);
		}
		
		@Override
		public void onRewarded(Reward reward)
		{
			// The Reward's type and amount are dropped; only the fact that a reward happened
			// reaches the delegate.
			HuaweiAdsServices.onVideoRewarded(mDelegatePointer);
		}
		
		@Override
		public void onRewardAdClosed()
		{
			HuaweiAdsServices.onVideoClosed(mDelegatePointer);
		}
		
		@Override
		public void onRewardAdFailedToShow(int errorCode)
		{
			HuaweiAdsServices.onVideoFailed(mDelegatePointer, "Failed to show, error code " + errorCode);
		}
	};
	
	/* ACTIVITY */
	
	@Override
	public void onCreate(Activity activity, Bundle bundle)
	{
		// The Activity is only stored here; the SDK isn't touched until init, which needs it.
		mActivity = activity;
	}
	
	/* PUBLIC API */
	
	@Override
	public void init(String appId, String interstitial_slot_id, String video_slot_id, Boolean nonPersonalized_AdConsent, boolean isUnderAgeOfConsent, Boolean tagForChildDirectedTreatment)
	{
		// appId isn't passed: Ads Kit identifies the app by its AppGallery Connect configuration.
		HwAds.init(mActivity);
		
		// A null Boolean leaves that option unset.
		RequestOptions.Builder options = new RequestOptions.Builder();
		if (nonPersonalized_AdConsent != null)
		{
			// true asks for non-personalized ads only; false allows personalized ones too.
			options.setNonPersonalizedAd(nonPersonalized_AdConsent ? NonPersonalizedAd.ALLOW_NON_PERSONALIZED : NonPersonalizedAd.ALLOW_ALL);
		}
		// This option is a primitive boolean, so the under-age tag is always set, unlike the two
		// Boolean options.
		options.setTagForUnderAgeOfPromise(isUnderAgeOfConsent ? UnderAge.PROMISE_TRUE : UnderAge.PROMISE_FALSE);
		if (tagForChildDirectedTreatment != null)
		{
			options.setTagForChildProtection(tagForChildDirectedTreatment ? TagForChild.TAG_FOR_CHILD_PROTECTION_TRUE : TagForChild.TAG_FOR_CHILD_PROTECTION_FALSE);
		}
		// The options are set globally on HwAds before the ad objects below are built and loaded.
		HwAds.setRequestOptions(options.build());
		
		// Calling init again replaces both ad objects, and any ad the old objects had loaded is
		// dropped.
		mInterstitialAd = new InterstitialAd(mActivity);
		mInterstitialAd.setAdId(interstitial_slot_id);
		mInterstitialAd.setAdListener(mInterstitialListener);
		// The rewarded ad takes its slot id in the constructor and gets its listeners on each call
		// instead.
		mRewardAd = new RewardAd(mActivity, video_slot_id);
	}
	
	@Override
	public void setDelegate(long delegate)
	{
		// Listeners read the field on each event, so a later setDelegate is used too.
		mDelegatePointer = delegate;
	}
	
	@Override
	public void loadInterstitial()
	{
		// Each request gets a fresh, empty AdParam; request-wide choices come from the options set
		// in init.
		mInterstitialAd.loadAd(new AdParam.Builder().build());
	}
	
	@Override
	public void showInterstitial()
	{
		// AdListener has no show failure, so showing an interstitial that isn't loaded is reported
		// here.
		if (mInterstitialAd.isLoaded())
		{
			mInterstitialAd.show(mActivity);
		}
		else
		{
			HuaweiAdsServices.onInterstitialFailed(mDelegatePointer, "No interstitial is loaded");
		}
	}
	
	@Override
	public void loadVideo()
	{
		mRewardAd.loadAd(new AdParam.Builder().build(), mVideoLoadListener);
	}
	
	@Override
	public void showVideo()
	{
		// A video that isn't loaded is reported by Ads Kit through onRewardAdFailedToShow.
		mRewardAd.show(mActivity, mVideoStatusListener);
	}
	
	/**
	 * Set in onCreate; init and both show methods read it.
	 */
	private Activity mActivity;
	/**
	 * Null until init runs.
	 */
	private InterstitialAd mInterstitialAd;
	/**
	 * Null until init runs; it is created with the video slot id.
	 */
	private RewardAd mRewardAd;
	/**
	 * 0 means no delegate has been set.
	 */
	private long mDelegatePointer = 0;
}
