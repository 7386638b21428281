// Stand-in for Huawei Ads Kit's rewarded ad load listener (an ad network these machines lack).
package com.huawei.hms.ads.reward;

public class RewardAdLoadListener {
    public void onRewardedLoaded() {
    }

    public void onRewardAdFailedToLoad(int errorCode) {
    }
}
