// Stand-in for TapResearch's reward listener (a survey network these machines lack).
package com.tapr.sdk;

import java.util.List;

public interface RewardCollectionListener {
    void onDidReceiveReward(List<TRReward> rewards);
}
