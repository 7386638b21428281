// Stand-in for AppLovin MAX's rewarded ad listener (an ad network these machines lack).
package com.applovin.mediation;

public interface MaxRewardedAdListener extends MaxAdListener {
    void onUserRewarded(MaxAd ad, MaxReward reward);
}
