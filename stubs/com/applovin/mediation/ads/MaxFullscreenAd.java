// Stand-in for what AppLovin MAX's interstitial and rewarded ads share (an ad network these machines
// lack): one ad unit's requests, filled or failed by the network's side (fill, failLoad, called by
// tests), and its shows, reported to the listeners the app set.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

import java.util.HashMap;
import java.util.Map;

abstract class MaxFullscreenAd {
    // The latest ad object made for each ad unit id: the one the network answers
    private static final Map<String, MaxFullscreenAd> LATEST = new HashMap<>();

    private final String adUnitId;
    MaxAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private boolean loading;
    private MaxAd loaded;

    MaxFullscreenAd(String adUnitId) {
        this.adUnitId = adUnitId;
        LATEST.put(adUnitId, this);
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    // Extra parameters tune the network's requests; there is no network here
    public void setExtraParameter(String key, String value) {
    }

    public boolean isReady() {
        return loaded != null;
    }

    /**
     * Only marks a request as pending; the MAX SDK fetches an ad itself, while here the request
     * waits for a test to call fill or failLoad.
     */
    public void loadAd() {
        loading = true;
    }

    // The user watches the ad to its end and closes it; the ad is used up
    public void showAd(String placement, Activity activity) {
        if (loaded == null) {
            listener.onAdDisplayFailed(new MaxAd(adUnitId, null, null, 0, null, placement), new MaxError(-1, "No ad is loaded"));
            return;
        }
        MaxAd ad = new MaxAd(adUnitId, loaded.getNetworkName(), loaded.getAdReviewCreativeId(), loaded.getRevenue(),
                loaded.getRevenuePrecision(), placement);
        loaded = null;
        // Every callback runs synchronously inside showAd; the SDK shows the ad in its own
        // activity and reports the callbacks later.
        listener.onAdDisplayed(ad);
        revenueListener.onAdRevenuePaid(ad);
        watched(ad);
        listener.onAdHidden(ad);
    }

    void watched(MaxAd ad) {
    }

    static MaxFullscreenAd latest(String adUnitId) {
        return LATEST.get(adUnitId);
    }

    /** The network's side: fills the pending request of the ad's unit. */
    public static void fill(MaxAd ad) {
        MaxFullscreenAd unit = LATEST.get(ad.getAdUnitId());
        if (unit != null && unit.loading) {
            unit.loading = false;
            unit.loaded = ad;
            unit.listener.onAdLoaded(ad);
        }
    }

    /** The network's side: fails the pending request of this unit. */
    public static void failLoad(String adUnitId, MaxError error) {
        MaxFullscreenAd unit = LATEST.get(adUnitId);
        if (unit != null && unit.loading) {
            unit.loading = false;
            unit.listener.onAdLoadFailed(adUnitId, error);
        }
    }
}
