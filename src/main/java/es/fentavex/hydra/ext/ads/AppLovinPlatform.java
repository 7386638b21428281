/*
 * Bridges AppLovin MAX to AppLovinServices. The API methods take ad unit ids, fetch or create the
 * matching ad through AppLovinAdUnits, and call into the SDK. The SDK's ad and revenue callbacks
 * come back to this same object and are forwarded along with the delegate value stored by
 * setDelegate. onCreate must run first, since it stores the activity and builds the ad unit cache
 * that the other calls read. Privacy, user id and logging settings go straight to the SDK instance
 * for that activity.
 */
package es.fentavex.hydra.ext.ads;

import android.app.Activity;
import android.os.Bundle;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;

import es.fentavex.hydra.services.AppLovinServices;
import es.fentavex.hydra.services.interfaces.AppLovinServicesBridge;

public class AppLovinPlatform extends AppLovinServicesBridge
							  implements MaxRewardedAdListener, MaxAdRevenueListener
{
	/* ACTIVITY */
	
	@Override
	public void onCreate(Activity activity, Bundle bundle) {
		mActivity = activity;
		mAdUnits = new AppLovinAdUnits(this, mActivity);
	}
	
	/* PUBLIC API */
	
	@Override
	public void initialize(String sdkKey)
	{
		// The mediation provider is fixed to "max". The listener below reads mDelegatePointer only
		// when the SDK reports readiness, so a delegate set after initialize but before that
		// callback is still the one notified.
		AppLovinSdkInitializationConfiguration config = AppLovinSdkInitializationConfiguration.builder(sdkKey, mActivity)
			.setMediationProvider("max")
			.build();

		AppLovinSdk sdk = AppLovinSdk.getInstance(mActivity);
		sdk.initialize(config, new AppLovinSdk.SdkInitializationListener() {
			@Override
			public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
			      AppLovinServices.onSdkInitialized(mDelegatePointer);
			 }
		});
	}
	
	@Override
	public boolean isInterstitialReady(String adUnitId)
	{
		// Asking about an id that was never loaded creates and caches its ad object, with
		// listeners attached, and then reports that new object's readiness.
		return mAdUnits.getOrCreateInterstitialAd(adUnitId).isReady();
	}
	
	@Override
	public boolean isRewardedAdReady(String adUnitId)
	{
		return mAdUnits.getOrCreateRewardedAd(adUnitId).isReady();
	}
	
	@Override
	public void loadInterstitial(String adUnitId)
	{
		mAdUnits.getOrCreateInterstitialAd(adUnitId).loadAd();
	}
	
	@Override
	public void loadRewardedAd(String adUnitId)
	{
		mAdUnits.getOrCreateRewardedAd(adUnitId).loadAd();
	}
	
	@Override
	public void setDelegate(long delegatePointer)
	{
		// Every listener method below reads this value when its callback fires. Until this method
		// is called, callbacks forward 0.
		mDelegatePointer = delegatePointer;
	}
	
	@Override
	public void setDoNotSell(boolean doNotSell)
	{
		AppLovinPrivacySettings.setDoNotSell(doNotSell, mActivity);
	}
	
	@Override
	public void setExtraParameter(String key, String value)
	{
		AppLovinSdk.getInstance(mActivity).getSettings().setExtraParameter(key, value);
	}
	
	@Override
	public void setHasUserConsent(boolean hasUserConsent)
	{
		AppLovinPrivacySettings.setHasUserConsent(hasUserConsent, mActivity);
	}
	
	@Override
	public void setInterstitialExtraParameter(String adUnitId, String key, String value)
	{
		mAdUnits.getOrCreateInterstitialAd(adUnitId).setExtraParameter(key, value);
	}
	
	@Override
	public void setRewardedAdExtraParameter(String adUnitId, String key, String value)
	{
		mAdUnits.getOrCreateRewardedAd(adUnitId).setExtraParameter(key, value);
	}
	
	@Override
	public void setUserIdentifier(String userIdentifier)
	{
		AppLovinSdk.getInstance(mActivity).getSettings().setUserIdentifier(userIdentifier);
	}
	
	@Override
	public void setVerboseLogging(boolean verboseLogging)
	{
		AppLovinSdk.getInstance(mActivity).getSettings().setVerboseLogging(verboseLogging);
	}
	
	@Override
	public void showInterstitial(String adUnitId, String placement)
	{
		// The placement string is passed through to the SDK together with the activity stored by
		// onCreate.
		mAdUnits.getOrCreateInterstitialAd(adUnitId).showAd(placement, mActivity);
	}
	
	@Override
	public void showMediationDebugger()
	{
		AppLovinSdk.getInstance(mActivity).showMediationDebugger();
	}
	
	@Override
	public void showRewardedAd(String adUnitId, String placement)
	{
		mAdUnits.getOrCreateRewardedAd(adUnitId).showAd(placement, mActivity);
	}
	
	
	/* LISTENERS */

	@Override
	public void onAdClicked(MaxAd ad) {
		AppLovinServices.onAdClicked(mDelegatePointer, ad.getAdUnitId());
	}
	
	@Override
	public void onAdDisplayFailed(MaxAd ad, MaxError error) {
		// The MaxError's message and its numeric code are forwarded as separate arguments.
		AppLovinServices.onAdDisplayFailed(mDelegatePointer, ad.getAdUnitId(), error.getMessage(), error.getCode());
	}
	
	@Override
	public void onAdDisplayed(MaxAd ad) {
		AppLovinServices.onAdDisplayed(mDelegatePointer, ad.getAdUnitId());
	}
	
	@Override
	public void onAdHidden(MaxAd ad) {
		AppLovinServices.onAdHidden(mDelegatePointer, ad.getAdUnitId());
	}
	
	/**
	 * Load failures arrive with only the ad unit id and no MaxAd, so the id is forwarded as given.
	 */
	@Override
	public void onAdLoadFailed(String adUnitId, MaxError error) {
		AppLovinServices.onAdLoadFailed(mDelegatePointer, adUnitId, error.getMessage(), error.getCode());
	}
	
	@Override
	public void onAdLoaded(MaxAd ad) {
		// The ad's revenue is sent on load as well as in onAdRevenuePaid.
		AppLovinServices.onAdLoaded(mDelegatePointer, ad.getAdUnitId(), ad.getRevenue());
	}
	
	@Override
	public void onAdRevenuePaid(MaxAd ad) {
		// Five of these six values are strings matched by position. Reordering them would still
		// compile but would swap fields on the receiving side.
		AppLovinServices.onRevenuePaid(mDelegatePointer, 
									   ad.getNetworkName(), 
									   ad.getPlacement(), 
									   ad.getAdUnitId(), 
									   ad.getAdReviewCreativeId(), 
									   ad.getRevenue(), 
									   ad.getRevenuePrecision());
	}
	
	@Override
	public void onUserRewarded(final MaxAd ad, final MaxReward reward) {
		// The reward amount and label are forwarded together with the ad unit id.
		AppLovinServices.onUserRewarded(mDelegatePointer, ad.getAdUnitId(), reward.getAmount(), reward.getLabel());
	}
	
	/**
	 * Created in onCreate and null before it.
	 */
	private AppLovinAdUnits mAdUnits;
	private Activity mActivity;
	private long mDelegatePointer = 0;
}
