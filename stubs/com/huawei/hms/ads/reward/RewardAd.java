// Stand-in for Huawei Ads Kit's rewarded ad (an ad network these machines lack): a load is filled, or
// fails with NO_AD (3) while HwAds.noFill is set; a shown ad is used up, and the user watches it to
// the reward and closes it; showing with nothing loaded fails with NOT_LOADED (2). The ad slot id is
// taken and not used.
package com.huawei.hms.ads.reward;

import android.app.Activity;
import android.content.Context;

import com.huawei.hms.ads.AdParam;
import com.huawei.hms.ads.HwAds;

public class RewardAd {
    private boolean loaded;

    public RewardAd(Context context, String adId) {
    }

    public void loadAd(AdParam adParam, RewardAdLoadListener listener) {
        // Answers at once, before loadAd returns; the kit calls the listener later, when the load
        // ends.
        loaded = !HwAds.noFill;
        if (loaded) {
            listener.onRewardedLoaded();
        } else {
            listener.onRewardAdFailedToLoad(3);
        }
    }

    public void show(Activity activity, RewardAdStatusListener listener) {
        if (!loaded) {
            listener.onRewardAdFailedToShow(2);
            return;
        }
        loaded = false;
        listener.onRewardAdOpened();
        listener.onRewarded(new Reward() {});
        listener.onRewardAdClosed();
    }
}
