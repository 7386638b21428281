// Stand-in for Huawei Ads Kit's rewarded ad status listener (an ad network these machines lack).
package com.huawei.hms.ads.reward;

public abstract class RewardAdStatusListener {
    public void onRewardAdOpened() {
    }

    public void onRewardAdClosed() {
    }

    public void onRewarded(Reward reward) {
    }

    public void onRewardAdFailedToShow(int errorCode) {
    }
}
