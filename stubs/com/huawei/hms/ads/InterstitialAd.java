// Stand-in for Huawei Ads Kit's interstitial ad (an ad network these machines lack): a load is filled,
// or fails with NO_AD (3) while HwAds.noFill is set; a shown ad is used up, and the user taps it and
// closes it. The ad slot id is taken and not used.
package com.huawei.hms.ads;

import android.app.Activity;
import android.content.Context;

public class InterstitialAd {
    private AdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setAdId(String adId) {
    }

    public void setAdListener(AdListener adListener) {
        listener = adListener;
    }

    public void loadAd(AdParam adParam) {
        // Answers at once, before loadAd returns; the kit calls the listener later, when the load
        // ends.
        loaded = !HwAds.noFill;
        if (loaded) {
            listener.onAdLoaded();
        } else {
            listener.onAdFailed(3);
        }
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show(Activity activity) {
        if (loaded) {
            loaded = false;
            listener.onAdOpened();
            listener.onAdClicked();
            listener.onAdClosed();
        }
    }
}
