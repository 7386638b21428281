/*
 * Defines what an ad backend must provide: forwarded activity lifecycle and result events,
 * segmentation values, video and interstitial preload, availability and show calls, and offer-wall
 * operations. The nested enums supply the integer codes that get reported to the native side.
 */
package es.fentavex.hydra.ext.ads;

import android.content.Intent;

import java.util.Map;

interface AdProviderInterface {
  /**
   * Outcome of a shown ad. Callbacks carry the int from getCode rather than the enum itself.
   */
  enum AdStatus {
    CloseFinished(1), CloseAborted(2), Error(3);

    private int _code;

    AdStatus(int code) {
      _code = code;
    }

    public int getCode() {
      return _code;
    }
  }

  /**
   * Kind of ad; its getCode value identifies which format a result callback refers to.
   */
  enum AdType {
    VideoAd(0), OfferWall(1), Interstitial(2);

    private int _code;

    AdType(int code) {
      _code = code;
    }

    public int getCode() {
      return _code;
    }
  }

  void onActivityResult(int requestCode, int resultCode, Intent data);

  void onRestart();

  void onResume();

  void onPause();

  void onStop();

  void onDestroy();

  void setSegmentationParameter(String key, String value);

  boolean isVideoAdAvailable();

  String getVideoLoadingError();

  void preloadVideoAd(Map<String, String> customParams);

  void playVideoAd();

  boolean isInterstitialAvailable();

  void preloadInterstitial();

  void showInterstitial();

  void openOfferWall(long timestamp);

  void openOfferWallStatus();

  void fetchOfferWallReward(String currencyId);

  boolean isOfferWallStatusAvailable();
}
