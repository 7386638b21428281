// Stand-in for the TapResearch SDK (a survey network these machines lack): keeps the user id and
// listeners the app hands it (debug mode changes nothing here); the network's side (placementReady, placementUnavailable, reward,
// called by tests) reaches the listeners. Rewards wait for a reward listener to collect them.
package com.tapr.sdk;

import android.app.Activity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class TapResearch {
    private static TapResearch sInstance;
    private final PlacementEventListener placementListener;
    private final List<TRReward> rewards = new ArrayList<>();
    private RewardCollectionListener rewardListener;
    private String userIdentifier;

    private TapResearch(PlacementEventListener placementListener) {
        this.placementListener = placementListener;
    }

    /**
     * The token and activity are ignored; each call replaces the instance, dropping any waiting
     * rewards and the reward listener, and getInstance gives null before the first call.
     */
    public static void configure(String apiToken, Activity activity, PlacementEventListener listener) {
        sInstance = new TapResearch(listener);
    }

    public static TapResearch getInstance() {
        return sInstance;
    }

    public void setRewardCollectionListener(RewardCollectionListener listener) {
        rewardListener = listener;
        collectRewards();
    }

    public void setDebugMode(boolean debugMode) {
    }

    public void setUniqueUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public String getUniqueUserIdentifier() {
        return userIdentifier;
    }

    /** The network's side: a placement with a survey wall is ready. */
    public void placementReady(String placementId) {
        placementListener.placementReady(new TRPlacement(placementId));
    }

    /** The network's side: a placement has nothing to show. */
    public void placementUnavailable(String placementId) {
        placementListener.placementUnavailable(placementId);
    }

    /** The network's side: the user earned rewards. */
    public void reward(TRReward... earned) {
        rewards.addAll(Arrays.asList(earned));
        collectRewards();
    }

    private void collectRewards() {
        if (rewardListener != null && !rewards.isEmpty()) {
            List<TRReward> collected = new ArrayList<>(rewards);
            rewards.clear();
            rewardListener.onDidReceiveReward(collected);
        }
    }
}
