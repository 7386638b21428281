package es.fentavex.hydra;

import es.fentavex.hydra.services.FacebookServices;
import es.fentavex.hydra.services.GamesServices;
import es.fentavex.hydra.services.NotificationServices;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Stands in for the native engine: records the calls the Java side makes to it.
 */
public final class Natives {
    public static final List<String> calls = new ArrayList<>();

    private Natives() {
    }

    public static void record(String name, Object... args) {
        calls.add(name + Arrays.deepToString(args));
    }

    public static String last() {
        return calls.isEmpty() ? null : calls.get(calls.size() - 1);
    }

    @Implements(FacebookServices.class)
    public static class ShadowFacebookServices {
        @Implementation
        protected static void setAppId(String appId) {
            record("FacebookServices.setAppId", appId);
        }
    }

    @Implements(GamesServices.class)
    public static class ShadowGamesServices {
        @Implementation
        protected static void onLoginFinished(int code, String message, long callback) {
            record("GamesServices.onLoginFinished", code, message, callback);
        }

        @Implementation
        protected static void onPlayerStatsLoaded(int code, String message, float averageSessionLength, int daysSinceLastPlayed,
                int numberOfPurchases, int numberOfSessions, float sessionPercentile, float spendPercentile, long callback) {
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
            record("GamesServices.addAchievements", ids, names, descriptions, icons, progress, totals, callback);
        }

        @Implementation
        protected static void addLoadLeaderboards(String[] ids, String[] names, String[] icons, long[] scores, long callback) {
            record("GamesServices.addLoadLeaderboards", ids, names, icons, scores, callback);
        }

        @Implementation
        protected static void setUserData(String gamesServicesId, String playerId, String displayName, String serverAuthCode,
                long callback) {
            record("GamesServices.setUserData", gamesServicesId, playerId, displayName, serverAuthCode, callback);
        }
    }

    @Implements(NotificationServices.class)
    public static class ShadowNotificationServices {
        @Implementation
        protected static void onRegister(long ref, String token) {
            record("NotificationServices.onRegister", ref, token);
        }
    }
}
