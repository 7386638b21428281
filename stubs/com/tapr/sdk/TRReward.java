// Stand-in for a TapResearch reward (a survey network these machines lack).
package com.tapr.sdk;

public class TRReward {
    private final int rewardAmount;
    private final String currencyName;

    public TRReward(int rewardAmount, String currencyName) {
        this.rewardAmount = rewardAmount;
        this.currencyName = currencyName;
    }

    public int getRewardAmount() {
        return rewardAmount;
    }

    public String getCurrencyName() {
        return currencyName;
    }
}
