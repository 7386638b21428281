/*
 * Adapts the TrialPay SDK to AdProviderInterface, supporting only the offer wall. initService sets
 * up the shared TrialpayManager with the user id and offer-wall touchpoint. It also keeps the
 * activity, pointer and touchpoint for later calls, and registers a listener that reports closes
 * of that touchpoint through AdsProviderServices.providerCallback. openOfferWall depends on
 * initService having run first. Video, interstitial and status methods do nothing, and their
 * availability checks return false.
 */
package es.fentavex.hydra.ext.ads;

import android.app.Activity;
import android.content.Intent;

import com.trialpay.android.base.TrialpayManager;

import es.fentavex.hydra.services.AdsProviderServices;

import java.util.Map;

class TrialPayAdProvider implements AdProviderInterface {
    private Activity mActivity;
    /**
     * Never read here except to be passed back unchanged with each callback.
     */
    private long mCppPointer;
    private String mOfferWallTouchPoint;

    @SuppressWarnings("checkstyle:parametername")
    public void initService(Activity activity, String userID, String videosTouchPoint, String videosTouchPointKey, String offerWallTouchPoint, String offerWallTouchPointKey, boolean isOfferWall, long cppPointer) {
        mActivity = activity;
        mCppPointer = cppPointer;
        mOfferWallTouchPoint = offerWallTouchPoint;
        TrialpayManager trialpayManager = TrialpayManager.getInstance(activity);
        trialpayManager.setSid(userID);
        // Checked only when assertions are enabled; otherwise isOfferWall has no effect.
        assert isOfferWall;
        trialpayManager.registerVic(offerWallTouchPoint, offerWallTouchPointKey);
        trialpayManager.initiateBalanceChecks();

        // add event listener
        trialpayManager.addEventListener(new TrialpayManager.EventListener() {
            @Override
            public void onCloseAndBalanceUpdate(String touchpointName) {
                // Closes of any other touchpoint are ignored; both close events report the same
                // CloseFinished status.
                if (touchpointName.equals(mOfferWallTouchPoint)) {
                    AdsProviderServices.providerCallback(AdProviderInterface.AdType.OfferWall.getCode(), AdProviderInterface.AdStatus.CloseFinished.getCode(), mCppPointer);
                }
            }

            @Override
            public void onClose(String touchpointName) {
                if (touchpointName.equals(mOfferWallTouchPoint)) {
                    AdsProviderServices.providerCallback(AdProviderInterface.AdType.OfferWall.getCode(), AdProviderInterface.AdStatus.CloseFinished.getCode(), mCppPointer);
                }
            }
        });
    }

    /**
     * Reads fields set by initService, so it must be called after it.
     */
    public void openOfferWall(long timestamp) {
        TrialpayManager trialpayManager = TrialpayManager.getInstance(mActivity);
        trialpayManager.open(mOfferWallTouchPoint);
    }

    public void openOfferWallStatus() {
    }

    public void fetchOfferWallReward(String currency) {

    }

    public boolean isOfferWallStatusAvailable() {
        return false;
    }

    public boolean isVideoAdAvailable() {
        return false;
    }

    public void preloadVideoAd(Map<String, String> params) {

    }

    public void playVideoAd() {
    }


    public boolean isInterstitialAvailable() {
        return false;
    }

    public void preloadInterstitial() {
    }

    public void showInterstitial() {
    }

    public void setSegmentationParameter(String key, String value) {

    }

    /**
     * Lifecycle hooks are no-ops because the manager is fetched per call rather than held.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onRestart() {
    }

    public void onDestroy() {
    }

}
