/*
 * Keeps one AppLovin MAX interstitial and one rewarded ad object per ad unit id, creating each
 * lazily on first request. Each new ad gets the owning platform as both its event listener and its
 * revenue listener, so every ad handed out reports back through that one object.
 */
package es.fentavex.hydra.ext.ads;

import android.app.Activity;

import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.mediation.ads.MaxRewardedAd;

import java.util.HashMap;
import java.util.Map;

public class AppLovinAdUnits
{	
	private Activity mActivity;
	private Map<String, MaxInterstitialAd> mInterstitialAds;	
	private AppLovinPlatform mPlatform;
	private Map<String, MaxRewardedAd> mRewardedAds;
	
	AppLovinAdUnits(AppLovinPlatform platform, Activity activity)
	{
		mActivity = activity;
		mPlatform = platform;
		mRewardedAds = new HashMap<String, MaxRewardedAd>();
		mInterstitialAds = new HashMap<String, MaxInterstitialAd>();
	}
	
	/**
	 * Listeners are attached only when the ad is first created. Later calls with the same id
	 * return the cached object unchanged.
	 */
	MaxInterstitialAd getOrCreateInterstitialAd(String adUnitId)
	{
		MaxInterstitialAd ad = mInterstitialAds.get(adUnitId);
		if (ad == null) {
			ad = new MaxInterstitialAd(adUnitId, mActivity);
			mInterstitialAds.put(adUnitId, ad);
			ad.setListener(mPlatform);
			ad.setRevenueListener(mPlatform);
		}
		
		return ad;
	}
	
	MaxRewardedAd getOrCreateRewardedAd(String adUnitId)
	{
		MaxRewardedAd ad = mRewardedAds.get(adUnitId);
		if (ad == null) {
			ad = MaxRewardedAd.getInstance(adUnitId, mActivity);
			mRewardedAds.put(adUnitId, ad);
			ad.setListener(mPlatform);
			ad.setRevenueListener(mPlatform);
		}
		
		return ad;
	}
}
