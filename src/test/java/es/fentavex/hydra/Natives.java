/*
 * Robolectric shadows replace the callbacks that the Java services make into the engine, and each
 * replacement only appends a line to the shared calls list through record. @Implements binds each
 * nested class to one service class, and each @Implementation method takes the place of the method
 * with the same name and parameters, static or instance, so the signatures must match exactly.
 * Tests then read last() or scan calls to see which callback fired and with what arguments.
 * ShadowDiagnostics is the one that also returns a value, the mask a test stores in its contexts
 * field.
 */
package es.fentavex.hydra;

import es.fentavex.hydra.contacts.AndroidContacts;
import es.fentavex.hydra.diagnostic.Diagnostics;
import es.fentavex.hydra.services.AppLovinServices;
import es.fentavex.hydra.services.AppiraterServices;
import es.fentavex.hydra.services.AppsFlyerServices;
import es.fentavex.hydra.services.FacebookServices;
import es.fentavex.hydra.services.FyberServices;
import es.fentavex.hydra.services.GamesServices;
import es.fentavex.hydra.services.HuaweiAdsServices;
import es.fentavex.hydra.services.IronsourceServices;
import es.fentavex.hydra.services.NotificationServices;
import es.fentavex.hydra.services.TapResearchServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native engine: records the calls the Java side makes to it.
 */
public final class Natives {
    /**
     * Holds entries in call order as "Class.method[args]"; nothing in this class clears it, so
     * LaunchTest.setUp empties it before each test.
     */
    public static final List<String> calls = new ArrayList<>();

    private Natives() {
    }

    public static void record(String name, Object... args) {
        // deepToString prints array arguments element by element: record("X.y", 5L, new int[] {1,
        // 2}) adds "X.y[5, [1, 2]]", and a null argument prints as null.
        calls.add(name + Arrays.deepToString(args));
    }

    public static String last() {
        // Answers null when nothing has been recorded, rather than throwing on index -1.
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    @Implements(FacebookServices.class)
    public static class ShadowFacebookServices {
        @Implementation
        protected static void onLoginResult(int code, String message, long callbackId) {
            record("FacebookServices.onLoginResult", code, message, callbackId);
        }
    }

    @Implements(AppLovinServices.class)
    public static class ShadowAppLovinServices {
        /**
         * The prefix gives every entry here the form "AppLovinServices.<method>[...]", matching
         * the literal names used elsewhere.
         */
        private static final String N = "AppLovinServices.";

        @Implementation
        protected static void onSdkInitialized(long d) {
            record(N + "onSdkInitialized", d);
        }

        @Implementation
        protected static void onAdLoaded(long d, String unit, double revenue) {
            // revenue is boxed to Double and prints in Java's form, so 0.5 gives "..., 0.5]".
            record(N + "onAdLoaded", d, unit, revenue);
        }

        @Implementation
        protected static void onAdLoadFailed(long d, String unit, String message, int code) {
            record(N + "onAdLoadFailed", d, unit, message, code);
        }

        @Implementation
        protected static void onAdDisplayed(long d, String unit) {
            record(N + "onAdDisplayed", d, unit);
        }

        @Implementation
        protected static void onAdDisplayFailed(long d, String unit, String message, int code) {
            // Message and then code, the same order as onAdLoadFailed.
            record(N + "onAdDisplayFailed", d, unit, message, code);
        }

        @Implementation
        protected static void onAdClicked(long d, String unit) {
            record(N + "onAdClicked", d, unit);
        }

        @Implementation
        protected static void onAdHidden(long d, String unit) {
            record(N + "onAdHidden", d, unit);
        }

        @Implementation
        protected static void onUserRewarded(long d, String unit, int amount, String label) {
            // The reward amount and label are kept in parameter order, for example 10 and "coins"
            // give "[d, unit, 10, coins]".
            record(N + "onUserRewarded", d, unit, amount, label);
        }

        @Implementation
        protected static void onRevenuePaid(long d, String network, String placement, String unit, String creative,
                                            double revenue, String precision) {
            // All seven arguments are recorded in parameter order, with revenue between creative
            // and precision.
            record(N + "onRevenuePaid", d, network, placement, unit, creative, revenue, precision);
        }
    }

    @Implements(IronsourceServices.class)
    public static class ShadowIronsourceServices {
        /**
         * Same prefix scheme as the AppLovin shadow.
         */
        private static final String N = "IronsourceServices.";

        @Implementation
        protected static void onVideoAvailabilityChanged(long d, boolean available) {
            // The boolean prints as true or false.
            record(N + "onVideoAvailabilityChanged", d, available);
        }

        @Implementation
        protected static void onVideoReceivedReward(long d, String placement, String reward) {
            record(N + "onVideoReceivedReward", d, placement, reward);
        }

        @Implementation
        protected static void onVideoFailedToShow(long d, String error, String message) {
            record(N + "onVideoFailedToShow", d, error, message);
        }

        @Implementation
        protected static void onVideoOpened(long d, String content) {
            record(N + "onVideoOpened", d, content);
        }

        @Implementation
        protected static void onVideoClosed(long d, String content) {
            record(N + "onVideoClosed", d, content);
        }

        @Implementation
        protected static void onInterstitialLoaded(long d, String content) {
            record(N + "onInterstitialLoaded", d, content);
        }

        @Implementation
        protected static void onInterstitialFailedToLoad(long d, String message) {
            // Takes only a message, unlike onInterstitialFailedToShow, which takes content and
            // error.
            record(N + "onInterstitialFailedToLoad", d, message);
        }

        @Implementation
        protected static void onInterstitialFailedToShow(long d, String content, String error) {
            record(N + "onInterstitialFailedToShow", d, content, error);
        }

        @Implementation
        protected static void onInterstitialShowed(long d, String content) {
            record(N + "onInterstitialShowed", d, content);
        }

        @Implementation
        protected static void onInterstitialOpened(long d, String content) {
            record(N + "onInterstitialOpened", d, content);
        }

        @Implementation
        protected static void onInterstitialClosed(long d, String content) {
            record(N + "onInterstitialClosed", d, content);
        }

        @Implementation
        protected static void onInterstitialClicked(long d, String content) {
            record(N + "onInterstitialClicked", d, content);
        }

        @Implementation
        protected static void onAdRevenuePaid(long d, String adUnit, String placement, String chain, double revenue,
                                              String precision, String ecpm, String instance) {
            // Eight arguments in parameter order; revenue is the only number after d, and ecpm is
            // a string.
            record(N + "onAdRevenuePaid", d, adUnit, placement, chain, revenue, precision, ecpm, instance);
        }
    }

    @Implements(FyberServices.class)
    public static class ShadowFyberServices {
        @Implementation
        protected static void onOfferWallOpened(long d) {
            // Names are written in full here instead of through a prefix constant, so entries
            // still read "FyberServices.<method>[...]".
            record("FyberServices.onOfferWallOpened", d);
        }

        @Implementation
        protected static void onOfferWallDismissed(long d, String reason) {
            record("FyberServices.onOfferWallDismissed", d, reason);
        }

        @Implementation
        protected static void onOfferWallRewardsReceived(long d, double amount, String currency) {
            // amount is a double, so 10 prints as 10.0.
            record("FyberServices.onOfferWallRewardsReceived", d, amount, currency);
        }

        @Implementation
        protected static void onOfferWallRewardsFailed(long d, String error) {
            record("FyberServices.onOfferWallRewardsFailed", d, error);
        }
    }

    @Implements(TapResearchServices.class)
    public static class ShadowTapResearchServices {
        /**
         * Prefix for the TapResearch entries.
         */
        private static final String N = "TapResearchServices.";

        @Implementation
        protected static void onPlacementReady(long d, String placement) {
            record(N + "onPlacementReady", d, placement);
        }

        @Implementation
        protected static void onPlacementUnavailable(long d, String placement) {
            record(N + "onPlacementUnavailable", d, placement);
        }

        @Implementation
        protected static void onSurveyWallLoaded(long d) {
            record(N + "onSurveyWallLoaded", d);
        }

        @Implementation
        protected static void onSurveyWallOpened(long d) {
            record(N + "onSurveyWallOpened", d);
        }

        @Implementation
        protected static void onSurveyWallDismissed(long d) {
            record(N + "onSurveyWallDismissed", d);
        }

        @Implementation
        protected static void onDidReceiveRewards(long d, int[] amounts, String[] names) {
            // Both arrays print element-wise thanks to deepToString: d 1, amounts {5} and names
            // {"gems"} give "TapResearchServices.onDidReceiveRewards[1, [5], [gems]]".
            record(N + "onDidReceiveRewards", d, amounts, names);
        }
    }

    @Implements(HuaweiAdsServices.class)
    public static class ShadowHuaweiAdsServices {
        /**
         * Prefix for the Huawei ads entries.
         */
        private static final String N = "HuaweiAdsServices.";

        @Implementation
        protected static void onInterstitialLoaded(long d) {
            record(N + "onInterstitialLoaded", d);
        }

        @Implementation
        protected static void onInterstitialFailed(long d, String error) {
            // The error string is the only argument beside d.
            record(N + "onInterstitialFailed", d, error);
        }

        @Implementation
        protected static void onInterstitialOpened(long d) {
            record(N + "onInterstitialOpened", d);
        }

        @Implementation
        protected static void onInterstitialClicked(long d) {
            record(N + "onInterstitialClicked", d);
        }

        @Implementation
        protected static void onInterstitialClosed(long d) {
            record(N + "onInterstitialClosed", d);
        }

        @Implementation
        protected static void onVideoLoaded(long d) {
            record(N + "onVideoLoaded", d);
        }

        @Implementation
        protected static void onVideoFailed(long d, String error) {
            record(N + "onVideoFailed", d, error);
        }

        @Implementation
        protected static void onVideoOpened(long d) {
            record(N + "onVideoOpened", d);
        }

        @Implementation
        protected static void onVideoRewarded(long d) {
            // Carries no amount or label, only d.
            record(N + "onVideoRewarded", d);
        }

        @Implementation
        protected static void onVideoClosed(long d) {
            record(N + "onVideoClosed", d);
        }
    }

    @Implements(GamesServices.class)
    public static class ShadowGamesServices {
        @Implementation
        protected static void onLoginFinished(int code, String message, long callback) {
            // The games callbacks share the order code, message, callback, so entries can be
            // compared field by field.
            record("GamesServices.onLoginFinished", code, message, callback);
        }

        @Implementation
        protected static void onPlayerStatsLoaded(int code, String message, float averageSessionLength, int daysSinceLastPlayed,
                int numberOfPurchases, int numberOfSessions, float sessionPercentile, float spendPercentile, long callback) {
            // Nine arguments in parameter order; the floats print as Java floats, so 1.5f gives
            // 1.5.
            record("GamesServices.onPlayerStatsLoaded", code, message, averageSessionLength, daysSinceLastPlayed,
                    numberOfPurchases, numberOfSessions, sessionPercentile, spendPercentile, callback);
        }

        @Implementation
        protected static void onAchievementsLoaded(int code, String message, long callback) {
            record("GamesServices.onAchievementsLoaded", code, message, callback);
        }

        @Implementation
        protected static void onEventsLoaded(int code, String message, long callback) {
            record("GamesServices.onEventsLoaded", code, message, callback);
        }

        @Implementation
        protected static void onLoadLeaderboardsLoaded(int code, String message, long callback) {
            record("GamesServices.onLoadLeaderboardsLoaded", code, message, callback);
        }

        @Implementation
        protected static void onLogoutFinished(int code, String message, long callback) {
            record("GamesServices.onLogoutFinished", code, message, callback);
        }

        @Implementation
        protected static void addAchievements(String[] ids, String[] names, String[] descriptions, String[] icons,
                int[] progress, int[] totals, long callback) {
            // The six arrays are parallel lists, and each prints as its own bracketed list,
            // followed by the callback.
            record("GamesServices.addAchievements", ids, names, descriptions, icons, progress, totals, callback);
        }

        @Implementation
        protected static void addLoadLeaderboards(String[] ids, String[] names, String[] icons, long[] scores, long callback) {
            // scores is a long[], so it prints as numbers through deepToString.
            record("GamesServices.addLoadLeaderboards", ids, names, icons, scores, callback);
        }

        @Implementation
        protected static void setUserData(String gamesServicesId, String playerId, String displayName, String serverAuthCode,
                long callback) {
            // The four strings are recorded in order before the callback; a null prints as null.
            record("GamesServices.setUserData", gamesServicesId, playerId, displayName, serverAuthCode, callback);
        }
    }

    @Implements(NotificationServices.class)
    public static class ShadowNotificationServices {
        @Implementation
        protected static void onRegister(long ref, String token) {
            // Records the reference and the token string.
            record("NotificationServices.onRegister", ref, token);
        }
    }

    @Implements(ShareUtils.class)
    public static class ShadowShareUtils {
        @Implementation
        protected static void onShareFinished(boolean success, String targetActivity) {
            // Records the success flag and the target activity name.
            record("ShareUtils.onShareFinished", success, targetActivity);
        }
    }

    /** The engine's diagnostic contexts: a test sets the mask it answers. */
    @Implements(Diagnostics.class)
    public static class ShadowDiagnostics {
        /**
         * The answer returned by getCurrentContexts; nothing in this class resets it, so it keeps
         * its last value across tests.
         */
        public static long contexts;

        @Implementation
        protected static long getCurrentContexts() {
            // The query itself is recorded with no arguments, as
            // "Diagnostics.getCurrentContexts[]".
            record("Diagnostics.getCurrentContexts");
            return contexts;
        }
    }

    @Implements(AndroidContacts.class)
    public static class ShadowAndroidContacts {
        /**
         * An instance method, unlike most shadows here, so the instance of the contacts class
         * routes here; the array and userData are recorded.
         */
        @Implementation
        protected void sendSMSContactList(String[] bothArray, long userData) {
            record("AndroidContacts.sendSMSContactList", bothArray, userData);
        }

        @Implementation
        protected void sendMailContactList(String[] bothArray, long userData) {
            // Same form as the SMS list, under its own name.
            record("AndroidContacts.sendMailContactList", bothArray, userData);
        }
    }

    @Implements(AppiraterServices.class)
    public static class ShadowAppiraterServices {
        @Implementation
        protected static void showRatePopup() {
            // Records the popup request with an empty argument list.
            record("AppiraterServices.showRatePopup");
        }
    }

    @Implements(AppsFlyerServices.class)
    public static class ShadowAppsFlyerServices {
        @Implementation
        protected static void onUserInviteLinkError(long referenceId, String errorMessage, long cppPointer) {
            // Records the reference id, error message and the pointer value in order.
            record("AppsFlyerServices.onUserInviteLinkError", referenceId, errorMessage, cppPointer);
        }

        @Implementation
        protected static void onUserInviteLinkReceived(long referenceId, String url, long cppPointer) {
            // Same order as the error callback, with the URL in place of the message.
            record("AppsFlyerServices.onUserInviteLinkReceived", referenceId, url, cppPointer);
        }

        @Implementation
        protected static void onReferralAcquired(Map<String, String> data, long cppPointer) {
            // Copying into a TreeMap sorts by key so the recorded text is stable: {b=2, a=1}
            // becomes "{a=1, b=2}"; a null map makes the TreeMap constructor throw
            // NullPointerException.
            record("AppsFlyerServices.onReferralAcquired", new TreeMap<>(data), cppPointer);
        }
    }
}
