/*
 * Connects an offer wall ad SDK to native code. onCreate stores the activity and setDelegate
 * stores a native delegate pointer. init sets consent, starts the SDK and builds a currency
 * requester whose callbacks send rewards or errors to FyberServices with that pointer.
 * showOfferWall builds one offer wall requester per placement id, keeps it for reuse and opens the
 * wall for a result, and onActivityResult reports when it closes. showOfferWall and requestRewards
 * use the map and requester that init creates, so init must run first.
 */
package es.fentavex.hydra.ext.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.VirtualCurrencyCallback;
import com.fyber.requesters.VirtualCurrencyRequester;
import com.fyber.user.User;
import com.fyber.utils.FyberLogger;

import es.fentavex.hydra.services.FyberServices;
import es.fentavex.hydra.services.interfaces.FyberServicesBridge;

import java.util.HashMap;

public class FyberPlatform extends FyberServicesBridge
{
    private Activity mActivity;
    private VirtualCurrencyRequester mVirtualCurrencyRequester;
    private String mDefaultPlacementId;

    // One offer wall requester per placement id
    private HashMap<String, OfferWallRequester> mOfferWallRequesters;
	
    /**
     * Tags the offer wall launch so onActivityResult can tell its result apart from other
     * activities' results.
     */
    private static final int OFFER_WALL_REQUEST_CODE = 70897987;
    /**
     * Stays 0 until setDelegate runs, and is passed back unchanged in every callback.
     */
    private long mDelegatePointer = 0;
    
	@Override 
	public void onCreate(Activity activity, Bundle savedInstanceState) {
		mActivity = activity;
	}

    @Override
	public void setDelegate(long pointer) {
		// Save delegate
		mDelegatePointer = pointer;
	}

	@Override
	public void init(String appId, String securityToken,String defaultPlacementId, String userId, Boolean gdprConsent,String iabUsPrivacyString, boolean allowDebug)
	{
		// Set the debug level
		FyberLogger.enableLogging(allowDebug);

		// A null consent leaves the SDK's GDPR consent unset.
		if(gdprConsent != null)
		{
			User.setGdprConsent(gdprConsent, mActivity);
		}
		// The string must not be null, because isEmpty is called on it; an empty string skips the
		// call.
		if(!iabUsPrivacyString.isEmpty())
		{
			User.setIabUsPrivacyString(iabUsPrivacyString, mActivity);
		}

		// Set up the SDK
		Fyber.Settings fyber = Fyber.with(appId, mActivity)
			.withUserId(userId)
			.withSecurityToken(securityToken)
			.start();

		fyber.closeOfferWallOnRedirect(false);
		fyber.notifyUserOnReward(false);

		mDefaultPlacementId = defaultPlacementId;

		// Calling init again replaces the map, which drops any requesters already cached.
		mOfferWallRequesters = new HashMap<>();

		mVirtualCurrencyRequester = VirtualCurrencyRequester.create(new VirtualCurrencyCallback() {

			@Override
			public void onSuccess(VirtualCurrencyResponse response) {
				double amount = response.getDeltaOfCoins();
				String currency = response.getCurrencyId();
                
                FyberServices.onOfferWallRewardsReceived(mDelegatePointer, amount, currency);
			}

			@Override
			public void onRequestError(RequestError error) {
                FyberServices.onOfferWallRewardsFailed(mDelegatePointer, "Request error: "+error.getDescription());
			}

			@Override
			public void onError(VirtualCurrencyErrorResponse error) {
				FyberServices.onOfferWallRewardsFailed(mDelegatePointer, "VCS error received: "+error.getErrorMessage());
			}
		});
	}

	@Override
	public void showOfferWall(String placementId)
	{
		// HashMap accepts a null key, so null and "" are two separate cache entries, and neither
		// one sets a placement.
		OfferWallRequester offerWallRequester = mOfferWallRequesters.get(placementId);
		if(offerWallRequester == null)
        {
        	offerWallRequester = OfferWallRequester.create(new RequestCallback() {
                @Override
                public void onAdAvailable(Intent intent) {
                    // Start the Offer Wall activity
                    mActivity.startActivityForResult(intent, OFFER_WALL_REQUEST_CODE);

                    // Reported as soon as the wall activity is launched, before the user has done
                    // anything in it.
                    FyberServices.onOfferWallOpened(mDelegatePointer);
                }

                @Override
                public void onAdNotAvailable(AdFormat adFormat) {
                    FyberServices.onOfferWallDismissed(mDelegatePointer, "No ad available");
                }

                @Override
                public void onRequestError(RequestError requestError) {
                    FyberServices.onOfferWallDismissed(mDelegatePointer, "Request error: "+requestError.getDescription());
                }
            });

			if(placementId != null && !placementId.isEmpty()) {
				offerWallRequester.withPlacementId(placementId);
			}
			mOfferWallRequesters.put(placementId, offerWallRequester);
        }

        // A new request is sent on every call, even when the requester came from the cache.
        offerWallRequester.request(mActivity);
	}

	@Override
	public void requestRewards(String currencyId)
	{
		// The one requester from init is reused, and only the currency id changes per call. The
		// outcome arrives through the callbacks set up in init.
		mVirtualCurrencyRequester.forCurrencyId(currencyId).request(mActivity);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// An empty reason marks a normal close, unlike the non-empty reasons sent when no ad is
		// available or a request fails. resultCode and data are ignored.
		if (requestCode == OFFER_WALL_REQUEST_CODE) {
			// The offer wall activity has finished
			FyberServices.onOfferWallDismissed(mDelegatePointer, "");
		}
	}
}
