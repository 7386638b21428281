/*
 * Wraps the Fyber SDK behind AdProviderInterface. initService starts the SDK once and keeps the
 * activity and the native handle. The preload calls store the Intent returned by the SDK in a
 * field: the availability checks test that field, and the play/show calls launch it with
 * startActivityForResult under a fixed request code. onActivityResult maps that code and the
 * returned extras to an AdType and AdStatus and reports them through AdsProviderServices together
 * with mCppPointer. Offer-wall and reward requests answer through their own callbacks. Every other
 * call uses mActivity, so initService must run first.
 */
package es.fentavex.hydra.ext.ads;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.fyber.Fyber;
import com.fyber.ads.AdFormat;
import com.fyber.ads.interstitials.InterstitialAdCloseReason;
import com.fyber.currency.VirtualCurrencyErrorResponse;
import com.fyber.currency.VirtualCurrencyResponse;
import com.fyber.reporters.InstallReporter;
import com.fyber.requesters.InterstitialRequester;
import com.fyber.requesters.OfferWallRequester;
import com.fyber.requesters.RequestCallback;
import com.fyber.requesters.RequestError;
import com.fyber.requesters.RewardedVideoRequester;
import com.fyber.requesters.VirtualCurrencyCallback;
import com.fyber.requesters.VirtualCurrencyRequester;
import com.fyber.user.User;
import com.fyber.utils.FyberLogger;

import es.fentavex.hydra.InfoController;
import es.fentavex.hydra.services.AdsProviderServices;

import java.util.HashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

class FyberAdProvider implements AdProviderInterface {
  private static final String TAG = "FyberAdProvider";
  
  /**
   * These request codes let onActivityResult tell which ad activity returned, so they must differ
   * from other request codes the host activity uses.
   */
  private static final int MBE_REQUEST_CODE = 56789;
  private static final int INTERSTITIAL_REQUEST_CODE = 56791;
  private static final int OW_REQUEST_CODE = 56790;

  /**
   * The APP_ID and USER_ID placeholders are replaced in openOfferWallStatus; the concatenation
   * still yields the literal USER_ID.
   */
  private static final String ENDPOINT_OFFERWALL_STATUS = "http://offer.fyber.com/mobile/support?appid=APP_ID&client=api&uid=USER" + "_ID";

  private Activity mActivity;
  private String mUserID;
  /**
   * Opaque native handle handed back unchanged on every AdsProviderServices callback.
   */
  private long mCppPointer;
  private String mAppId;
  private String mSecurityToken;
  private Intent mVideoAdsIntent;
  private Intent mInterstitialIntent;
  private String mVideoLoadingError;

  public void initService(Activity activity, String userId, String appId, String securityToken, long cppPointer) {
    // The platform layer may call this once each for videos, offer wall and interstitials on the
    // same instance; only the first call starts the SDK. Later calls reach only assert statements,
    // which run only when assertions are enabled.
    if (mActivity != null) {
      assert activity == mActivity;
      assert userId == mUserID;
      assert appId == mAppId;
      assert securityToken == mSecurityToken;
      assert cppPointer == mCppPointer;
    } else {
      mAppId = appId;
      mUserID = userId;
      mActivity = activity;
      mCppPointer = cppPointer;
      FyberLogger.enableLogging(false);

      // Starts the SDK with the app id, user id and token; the requesters used below depend on
      // this having run.
      Fyber.with(appId, mActivity).withUserId(userId).withSecurityToken(securityToken).start();

      InstallReporter installReporter = InstallReporter.create(appId);
      installReporter.report(mActivity);
    }
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    // These defaults apply to any request code not matched below, so even an unrelated activity
    // result is reported as OfferWall with CloseAborted.
    AdType adType = AdType.OfferWall;
    AdStatus adStatus = AdStatus.CloseAborted;
    switch (requestCode) {
      case OW_REQUEST_CODE:
        adType = AdType.OfferWall;
        adStatus = AdStatus.CloseFinished;
        Log.i(TAG, "Offer wall finished");
        break;
      case MBE_REQUEST_CODE:
        adType = AdType.VideoAd;
        // With null data, or with a status string other than the three matched here, the result
        // stays CloseAborted.
        if (data != null) {
          String status = data.getStringExtra("ENGAGEMENT_STATUS");
          Log.i(TAG, "MBE finished with status - " + status);
          if (status.equalsIgnoreCase("CLOSE_FINISHED")) {
            adStatus = AdStatus.CloseFinished;
          } else if (status.equalsIgnoreCase("ERROR")) {
            adStatus = AdStatus.Error;
          } else if (status.equalsIgnoreCase("CLOSE_ABORTED")) {
            adStatus = AdStatus.CloseAborted;
          }
        }
        // The intent is cleared whatever the outcome, so isVideoAdAvailable stays false until the
        // next successful preload.
        mVideoAdsIntent = null;
        break;
      case INTERSTITIAL_REQUEST_CODE:
        adType = AdType.Interstitial;
        if (data != null) {
          // A click on the ad and a user close both count as CloseFinished; ReasonError and
          // ReasonUnknown both map to Error.
          InterstitialAdCloseReason status = (InterstitialAdCloseReason) data.getSerializableExtra("AD_STATUS");
          Log.i(TAG, "Interstitial closed with status - " + status);
          if (status.equals(InterstitialAdCloseReason.ReasonUserClickedOnAd)) {
            adStatus = AdStatus.CloseFinished;
          } else if (status.equals(InterstitialAdCloseReason.ReasonUserClosedAd)) {
            adStatus = AdStatus.CloseFinished;
          } else if (status.equals(InterstitialAdCloseReason.ReasonError)) {
            adStatus = AdStatus.Error;
          } else if (status.equals(InterstitialAdCloseReason.ReasonUnknown)) {
            adStatus = AdStatus.Error;
          }
        }
        mInterstitialIntent = null;
        break;
    }

    // Sends exactly one native callback per activity result, carrying the type and status codes.
    AdsProviderServices.providerCallback(adType.getCode(), adStatus.getCode(), mCppPointer);
  }

  @Override
  public void setSegmentationParameter(String key, String value) {
    User.addCustomValue(key, value);
  }
  
  @Override
  public boolean isVideoAdAvailable() {
    return mVideoAdsIntent != null;
  }
  
  @Override
  public String getVideoLoadingError() {
    return mVideoLoadingError;
  }

  @Override
  public void preloadVideoAd(Map<String, String> params) {
    // Clearing the intent first makes isVideoAdAvailable return false while the request is in
    // flight. params must be non-null, because entrySet is called on it.
    mVideoAdsIntent = null;
    HashMap<String, String> customParams = new HashMap<String, String>();
    Set<Entry<String, String>> es = params.entrySet();
    for (Entry<String, String> e : es) {
      customParams.put(e.getKey(), e.getValue());
    }
    RewardedVideoRequester.create(mPreloadVideosRequestCallback).addParameters(customParams).request(mActivity);
  }

  @Override
  public void playVideoAd() {
    // Does nothing, and sends no callback, when no intent has been preloaded.
    if (isVideoAdAvailable()) {
      mActivity.startActivityForResult(mVideoAdsIntent, MBE_REQUEST_CODE);
    }
  }

  @Override
  public boolean isInterstitialAvailable() {
    return mInterstitialIntent != null;
  }

  @Override
  public void preloadInterstitial() {
    // Drops any loaded interstitial before requesting a new one; the result arrives in
    // mPreloadInterstitialsRequestCallback.
    mInterstitialIntent = null;
    InterstitialRequester.create(mPreloadInterstitialsRequestCallback).request(mActivity);
  }

  @Override
  public void showInterstitial() {
    // Does nothing without a preloaded intent; the outcome comes back through onActivityResult
    // under INTERSTITIAL_REQUEST_CODE.
    if (mInterstitialIntent != null) {
      mActivity.startActivityForResult(mInterstitialIntent, INTERSTITIAL_REQUEST_CODE);
    }
  }

  @Override
  public void onRestart() {
    // Nothing
  }

  @Override
  public void onResume() {
    // Nothing
  }

  @Override
  public void onPause() {
    // Nothing
  }
  
  @Override
  public void onStop() {
    // Nothing
  }
  
  @Override
  public void onDestroy() {
    // Nothing
  }

  /**
   * When an ad is available, the callback stores the intent and resets the error to an empty
   * string; when none is available, it records "ad_not_available". Both paths notify the native
   * side, which can then read isVideoAdAvailable and getVideoLoadingError.
   */
  private final RequestCallback mPreloadVideosRequestCallback = new RequestCallback() {
    @Override
    public void onAdAvailable(Intent intent) {
      mVideoAdsIntent = intent;
      mVideoLoadingError = "";
      AdsProviderServices.onPreloadVideoResponse(mCppPointer);
    }

    @Override
    public void onAdNotAvailable(AdFormat adFormat) {
      mVideoLoadingError = "ad_not_available";
      mVideoAdsIntent = null;
      AdsProviderServices.onPreloadVideoResponse(mCppPointer);
    }

    @Override
    public void onRequestError(RequestError error) {
      // On a request error, the description is stored but no onPreloadVideoResponse is sent.
      Log.d(TAG, "Something went wrong with the request: " + error.getDescription());
      mVideoLoadingError = error.getDescription();
      mVideoAdsIntent = null;
    }
  };

  /**
   * Mirrors the video callback but keeps no error text; a request error clears the intent without
   * notifying the native side.
   */
  private final RequestCallback mPreloadInterstitialsRequestCallback = new RequestCallback() {
    @Override
    public void onAdAvailable(Intent intent) {
      mInterstitialIntent = intent;
      AdsProviderServices.onPreloadInterstitialResponse(mCppPointer);
    }

    @Override
    public void onAdNotAvailable(AdFormat adFormat) {
      mInterstitialIntent = null;
      AdsProviderServices.onPreloadInterstitialResponse(mCppPointer);
    }

    @Override
    public void onRequestError(RequestError error) {
      Log.d(TAG, "Something went wrong with the request: " + error.getDescription());
      mInterstitialIntent = null;
    }
  };

  /**
   * Launches the offer wall straight from the callback once offers exist; the no-ad and error
   * paths only log.
   */
  private final RequestCallback mOfferWallRequestCallback = new RequestCallback() {
    @Override
    public void onAdAvailable(Intent intent) {
      Log.d(TAG, "Offers are available");
      mActivity.startActivityForResult(intent, OW_REQUEST_CODE);
    }

    @Override
    public void onAdNotAvailable(AdFormat adFormat) {
      Log.d(TAG, "No ad available");
    }

    @Override
    public void onRequestError(RequestError error) {
      Log.d(TAG, "Something went wrong with the request: " + error.getDescription());
    }
  };

  @Override
  public void openOfferWall(long timestamp) {
    OfferWallRequester offerWallRequester = OfferWallRequester.create(mOfferWallRequestCallback);
    // pub1 and pub2 carry the caller's timestamp and the app short version as custom request
    // parameters.
    offerWallRequester.addParameter("pub1", Long.toString(timestamp));
    offerWallRequester.addParameter("pub2", InfoController.instance.getAppShortVersion());
    offerWallRequester.request(mActivity);
  }

  @Override
  public void openOfferWallStatus() {
    String url = ENDPOINT_OFFERWALL_STATUS;
    // replaceAll reads the replacement text as a regex replacement, so a $ or \ inside mAppId or
    // mUserID would be treated as a group reference.
    url = url.replaceAll("APP_ID", mAppId);
    url = url.replaceAll("USER_ID", mUserID);

    // Opens the filled-in status URL in an external viewer through ACTION_VIEW.
    mActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
  }

  @Override
  public void fetchOfferWallReward(String currencyId) {
    // OFFERWALL = VC
    VirtualCurrencyRequester offerWallVCRequester = VirtualCurrencyRequester.create(virtualCurrencyCallback);
    // Turns off the SDK's own reward notification; the result goes to native code through
    // virtualCurrencyCallback instead.
    offerWallVCRequester.notifyUserOnReward(false);
    offerWallVCRequester.forCurrencyId(currencyId);
    offerWallVCRequester.request(mActivity);
  }

  @Override
  public boolean isOfferWallStatusAvailable() {
    // This provider always reports that offer-wall status is available.
    return true;
  }

  /**
   * On success, the callback reports the currency id and the coin delta. On either failure it puts
   * the error text in the currency-id argument and reports 0.0 coins.
   */
  private final VirtualCurrencyCallback virtualCurrencyCallback = new VirtualCurrencyCallback() {
    @Override
    public void onSuccess(VirtualCurrencyResponse response) {
      AdsProviderServices.offerWallRewardCallback(AdStatus.CloseFinished.getCode(), response.getCurrencyId(), response.getDeltaOfCoins(), mCppPointer);
    }

    @Override
    public void onRequestError(RequestError error) {
      AdsProviderServices.offerWallRewardCallback(AdStatus.Error.getCode(), error.getDescription(), 0.0, mCppPointer);
    }

    @Override
    public void onError(VirtualCurrencyErrorResponse errorResponse) {
      AdsProviderServices.offerWallRewardCallback(AdStatus.Error.getCode(), errorResponse.getErrorMessage(), 0.0, mCppPointer);
    }
  };
}
