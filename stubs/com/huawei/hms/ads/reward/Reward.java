// Stand-in for Huawei Ads Kit's reward (an ad network these machines lack): the app reads nothing from it.
package com.huawei.hms.ads.reward;

public interface Reward {
}
