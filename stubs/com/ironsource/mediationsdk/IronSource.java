// Stand-in for ironSource LevelPlay (an ad network these machines lack): keeps the settings and
// listeners the app hands it, holds the ads the network's side fills (fillVideo, fillInterstitial,
// called by tests), and reports shows, rewards and impressions to the listeners. The user watches
// each ad to its end.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.integration.TestSuiteActivity;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.LevelPlayInterstitialListener;
import com.ironsource.mediationsdk.sdk.LevelPlayRewardedVideoListener;

import java.util.ArrayList;
import java.util.List;

public class IronSource {
    public enum AD_UNIT { REWARDED_VIDEO, INTERSTITIAL }

    private static final List<ImpressionDataListener> sImpressionListeners = new ArrayList<>();
    private static LevelPlayInterstitialListener sInterstitialListener;
    private static LevelPlayRewardedVideoListener sVideoListener;
    private static String sAppKey;
    private static String sUserId;
    private static Boolean sConsent;
    private static boolean sAdaptersDebug;
    private static boolean sResumed;
    private static boolean sInterstitialLoading;
    private static AdInfo sVideo;
    private static AdInfo sInterstitial;

    // Done, and reported, on the main thread, as LevelPlay reports its events
    public static void init(Activity activity, String appKey, AD_UNIT... adUnits) {
        LevelPlayRewardedVideoListener videoListener = sVideoListener;
        // Only this post stores the key and reports availability, and it uses the listener set
        // before init was called, so a listener set afterwards hears nothing from init.
        new Handler(Looper.getMainLooper()).post(() -> {
            sAppKey = appKey;
            for (AD_UNIT adUnit : adUnits) {
                if (adUnit == AD_UNIT.REWARDED_VIDEO && videoListener != null) {
                    reportVideoAvailability(videoListener);
                }
            }
        });
    }

    private static void reportVideoAvailability(LevelPlayRewardedVideoListener listener) {
        if (sVideo != null) {
            listener.onAdAvailable(sVideo);
        } else {
            listener.onAdUnavailable();
        }
    }

    public static String getAppKey() {
        return sAppKey;
    }

    public static void onResume(Activity activity) {
        sResumed = true;
    }

    public static void onPause(Activity activity) {
        sResumed = false;
    }

    public static boolean isResumed() {
        return sResumed;
    }

    public static void setLevelPlayInterstitialListener(LevelPlayInterstitialListener listener) {
        sInterstitialListener = listener;
    }

    public static void setLevelPlayRewardedVideoListener(LevelPlayRewardedVideoListener listener) {
        sVideoListener = listener;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        sImpressionListeners.add(listener);
    }

    public static void setAdaptersDebug(boolean debug) {
        sAdaptersDebug = debug;
    }

    public static boolean isAdaptersDebug() {
        return sAdaptersDebug;
    }

    public static void setUserId(String userId) {
        sUserId = userId;
    }

    public static String getUserId() {
        return sUserId;
    }

    // The network state is not watched here: there is no network
    public static void shouldTrackNetworkState(Context context, boolean track) {
    }

    public static void setConsent(boolean consent) {
        sConsent = consent;
    }

    public static Boolean getConsent() {
        return sConsent;
    }

    // Meta data and the user segment target ads; none is targeted here
    public static void setMetaData(String key, String value) {
    }

    public static void setSegment(IronSourceSegment segment) {
    }

    public static void launchTestSuite(Context context) {
        context.startActivity(new Intent(context, TestSuiteActivity.class));
    }

    /** The network's side: a rewarded video is filled. */
    public static void fillVideo(AdInfo ad) {
        sVideo = ad;
        if (sVideoListener != null) {
            reportVideoAvailability(sVideoListener);
        }
    }

    public static boolean isRewardedVideoAvailable() {
        return sVideo != null;
    }

    /**
     * Unlike LevelPlay, which shows the ad on its own screen and reports later, every callback
     * here runs before this returns: opened, impression, rewarded, closed, then unavailable until
     * fillVideo is called again.
     */
    public static void showRewardedVideo(String placement) {
        AdInfo ad = sVideo;
        if (ad == null) {
            sVideoListener.onAdShowFailed(new IronSourceError("No video to show"), new AdInfo(null, null, null, 0, null));
            return;
        }
        sVideo = null;
        sVideoListener.onAdOpened(ad);
        impression(ad, placement, "rewarded_video");
        sVideoListener.onAdRewarded(new Placement(placement), ad);
        sVideoListener.onAdClosed(ad);
        reportVideoAvailability(sVideoListener);
    }

    /**
     * No ad is fetched here and onAdLoadFailed is never called, so the listener hears nothing
     * until fillInterstitial is called.
     */
    public static void loadInterstitial() {
        sInterstitialLoading = true;
    }

    /** The network's side: the pending interstitial request is filled. */
    public static void fillInterstitial(AdInfo ad) {
        if (sInterstitialLoading) {
            sInterstitialLoading = false;
            sInterstitial = ad;
            sInterstitialListener.onAdReady(ad);
        }
    }

    public static boolean isInterstitialReady() {
        return sInterstitial != null;
    }

    public static void showInterstitial(String placement) {
        AdInfo ad = sInterstitial;
        if (ad == null) {
            sInterstitialListener.onAdShowFailed(new IronSourceError("No interstitial to show"), new AdInfo(null, null, null, 0, null));
            return;
        }
        sInterstitial = null;
        sInterstitialListener.onAdOpened(ad);
        sInterstitialListener.onAdShowSucceeded(ad);
        impression(ad, placement, "interstitial");
        sInterstitialListener.onAdClosed(ad);
    }

    private static void impression(AdInfo ad, String placement, String adFormat) {
        for (ImpressionDataListener listener : sImpressionListeners) {
            listener.onImpressionSuccess(new ImpressionData(ad, placement, adFormat));
        }
    }
}
