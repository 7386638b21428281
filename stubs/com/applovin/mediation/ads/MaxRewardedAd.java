// Stand-in for AppLovin MAX's rewarded ad (an ad network these machines lack): one object per ad unit
// id; a watched ad pays the reward the network filled it with. See MaxFullscreenAd.
package com.applovin.mediation.ads;

import android.app.Activity;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

import java.util.HashMap;
import java.util.Map;

public class MaxRewardedAd extends MaxFullscreenAd {
    private static final Map<String, MaxRewardedAd> INSTANCES = new HashMap<>();
    private MaxReward reward;

    private MaxRewardedAd(String adUnitId) {
        super(adUnitId);
    }

    public static MaxRewardedAd getInstance(String adUnitId, Activity activity) {
        return INSTANCES.computeIfAbsent(adUnitId, MaxRewardedAd::new);
    }

    public void setListener(MaxRewardedAdListener listener) {
        super.setListener(listener);
    }

    @Override
    void watched(MaxAd ad) {
        ((MaxRewardedAdListener) listener).onUserRewarded(ad, reward);
    }

    /** The network's side: fills the pending request of the ad's unit with an ad paying this reward. */
    public static void fill(MaxAd ad, MaxReward reward) {
        MaxFullscreenAd unit = latest(ad.getAdUnitId());
        if (unit instanceof MaxRewardedAd) {
            ((MaxRewardedAd) unit).reward = reward;
        }
        fill(ad);
    }
}
