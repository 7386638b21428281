/*
 * Routes bridge calls to three static provider slots: video, offer wall and interstitial. Each
 * setUp method fills its slot with one lazily created FyberAdProvider, so the slots may all hold
 * the same object. The expected order is onCreate to store the activity, then setUp, then init
 * (posted to the UI thread), then the preload, show and offer-wall calls. Lifecycle events and
 * activity results go to each distinct instance once, using identity comparisons between the
 * slots.
 */
package es.fentavex.hydra.ext.ads;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import es.fentavex.hydra.services.interfaces.AdsProviderServicesBridge;

import java.util.Map;

public class PlatformAdsProviderServices extends AdsProviderServicesBridge {

  private static final String TAG = "PlatformAdsProviderServices";
  /**
   * Static fields, so every instance of this class shares the same activity and providers.
   */
  private static Activity mActivity;
  private static AdProviderInterface mVideoAdProvider = null;
  private static AdProviderInterface mOfferWallProvider = null;
  private static AdProviderInterface mInterstitialProvider = null;
  /**
   * The single FyberAdProvider shared by whichever slots have been set up.
   */
  private static FyberAdProvider mSponsorPay = null;

  @Override
  public void onCreate(Activity activity, Bundle bundle) {
    mActivity = activity;
  }
  
  // -- Offer Wall --
  @Override
  public void setUpSponsorPayOfferWall() {
    // The instance is created on the first setUp call of any kind; later calls reuse it.
    if (mSponsorPay == null) {
      mSponsorPay = new FyberAdProvider();
    }
    mOfferWallProvider = mSponsorPay;
  }

  @Override
  public void initSponsorPayOfferWall(final String userId, final String appId, final String securityToken, final long cppPointer) {
    // mActivity must already be set by onCreate. The cast requires that setUpSponsorPayOfferWall
    // has placed a FyberAdProvider in this slot.
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ((FyberAdProvider) mOfferWallProvider).initService(mActivity, userId, appId, securityToken, cppPointer);
      }
    });
  }

  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {
    if (mVideoAdProvider != null) {
      mVideoAdProvider.onActivityResult(requestCode, resultCode, data);
    }
    // The identity check keeps a provider that fills both slots from handling the same result
    // twice. The interstitial slot is not consulted here, so interstitial results reach the shared
    // instance only through the video or offer-wall slot.
    if (mOfferWallProvider != null && mOfferWallProvider != mVideoAdProvider) {
      mOfferWallProvider.onActivityResult(requestCode, resultCode, data);
    }
  }

  @Override
  public void openOfferWall(long timestamp) {
    if (mOfferWallProvider != null) {
      mOfferWallProvider.openOfferWall(timestamp);
    }
  }

  @Override
  public void openOfferWallStatus() {
    if (mOfferWallProvider != null) {
      mOfferWallProvider.openOfferWallStatus();
    }
  }

  @Override
  public void fetchOfferWallReward(String currencyId) {
    if (mOfferWallProvider != null) {
      mOfferWallProvider.fetchOfferWallReward(currencyId);
    }
  }

  @Override
  public boolean isOfferWallStatusAvailable() {
    // Returns false when no offer-wall provider has been set up.
    if (mOfferWallProvider != null) {
      return mOfferWallProvider.isOfferWallStatusAvailable();
    }
    return false;
  }

  // -- AOs Overrides --
  public void onRestart() {
    if (mVideoAdProvider != null) {
      mVideoAdProvider.onRestart();
    }
    if (mOfferWallProvider != null && mOfferWallProvider != mVideoAdProvider) {
      mOfferWallProvider.onRestart();
    }
  }
  
  @Override
  public void onResume() {
    if (mVideoAdProvider != null) {
      mVideoAdProvider.onResume();
    }
    if (mOfferWallProvider != null && mOfferWallProvider != mVideoAdProvider) {
      mOfferWallProvider.onResume();
    }
  }
  
  @Override
  public void onPause() {
    if (mVideoAdProvider != null) {
      mVideoAdProvider.onPause();
    }
    if (mOfferWallProvider != null && mOfferWallProvider != mVideoAdProvider) {
      mOfferWallProvider.onPause();
    }
  }
  
  @Override
  public void onStop() {
    if (mVideoAdProvider != null) {
      mVideoAdProvider.onStop();
    }
    if (mOfferWallProvider != null && mOfferWallProvider != mVideoAdProvider) {
      mOfferWallProvider.onStop();
    }
  }
  
  @Override
  public void onDestroy() {
    if (mVideoAdProvider != null) {
      mVideoAdProvider.onDestroy();
    }
    if (mOfferWallProvider != null && mOfferWallProvider != mVideoAdProvider) {
      mOfferWallProvider.onDestroy();
    }
    // Only onDestroy also reaches the interstitial slot, and it skips that slot when it holds an
    // instance already destroyed through another slot.
    if (mInterstitialProvider != null && mInterstitialProvider != mVideoAdProvider && mInterstitialProvider != mOfferWallProvider) {
      mInterstitialProvider.onDestroy();
    }
  }

  // -- Segmentation --
  @Override
  public void setVideoAdSegmentationParameter(String key, String value) {
    // This and the other segmentation setters have no null check and require the matching setUp
    // call first.
    mVideoAdProvider.setSegmentationParameter(key, value);
  }

  @Override
  public void setInterstitialSegmentationParameter(String key, String value) {
    mInterstitialProvider.setSegmentationParameter(key, value);
  }

  @Override
  public void setOfferWallSegmentationParameter(String key, String value) {
    mOfferWallProvider.setSegmentationParameter(key, value);
  }
  
  // -- Video Ads --
  @Override
  public void setUpSponsorPayVideos() {
    if (mSponsorPay == null) {
      mSponsorPay = new FyberAdProvider();
    }
    mVideoAdProvider = mSponsorPay;
  }
  

  @Override
  public void initSponsorPayVideos(final String userId, final String appId, final String securityToken, final long cppPointer) {
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ((FyberAdProvider) mVideoAdProvider).initService(mActivity, userId, appId, securityToken, cppPointer);
      }
    });
  }

  @Override
  public boolean isVideoAdAvailable() {
    // Calling this before setUpSponsorPayVideos throws, because the slot is dereferenced directly.
    return mVideoAdProvider.isVideoAdAvailable();
  }
  
  @Override
  public String getVideoLoadingError() {
    return mVideoAdProvider.getVideoLoadingError();
  }

  @Override
  public void preloadVideoAd(final Map<String, String> params) {
    // The preload is posted to the UI thread and skipped silently when no video provider exists;
    // availability becomes known only once the SDK callback fires.
    if (mVideoAdProvider != null) {
      mActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          mVideoAdProvider.preloadVideoAd(params);
        }
      });
    }
  }
  
  @Override
  public void playVideoAd() {
    // Runs on the caller's thread, unlike preload, and requires that the slot is set.
    mVideoAdProvider.playVideoAd();
  }
  
  // -- Interstitials --
  @Override
  public void setUpSponsorPayInterstitials() {
    if (mSponsorPay == null) {
      mSponsorPay = new FyberAdProvider();
    }
    mInterstitialProvider = mSponsorPay;
  }

  @Override
  public void initSponsorPayInterstitials(final String userId, final String appId, final String securityToken, final long cppPointer) {
    mActivity.runOnUiThread(new Runnable() {
      @Override
      public void run() {
        ((FyberAdProvider) mInterstitialProvider).initService(mActivity, userId, appId, securityToken, cppPointer);
      }
    });
  }

  @Override
  public boolean isInterstitialAvailable() {
    return mInterstitialProvider.isInterstitialAvailable();
  }
  
  @Override
  public void preloadInterstitial() {
    // Skips the request while an interstitial is already loaded, because
    // FyberAdProvider.preloadInterstitial clears the stored intent before asking for a new one.
    if (mInterstitialProvider != null && !mInterstitialProvider.isInterstitialAvailable()) {
      mActivity.runOnUiThread(new Runnable() {
        @Override
        public void run() {
          mInterstitialProvider.preloadInterstitial();
        }
      });
    }
  }

  @Override
  public void showInterstitial() {
    // No null check; setUpSponsorPayInterstitials must have run first.
    mInterstitialProvider.showInterstitial();
  }
}
