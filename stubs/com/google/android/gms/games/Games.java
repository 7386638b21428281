// Stand-in for Play Games (a sign-in service these machines lack): the game's achievements and
// leaderboards as its console defines them (test hooks), and what the local player reported to them,
// scores, events and sessions, kept in memory for each app.
package com.google.android.gms.games;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.games.achievement.Achievement;
import com.google.android.gms.games.leaderboard.Leaderboard;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public final class Games {
    private static final Map<Context, Data> DATA = new WeakHashMap<>();

    private Games() {
    }

    static synchronized Data data(Context context) {
        return DATA.computeIfAbsent(context.getApplicationContext(), c -> new Data());
    }

    /** Hook (the game's console): an achievement, incremental when totalSteps > 0. */
    public static void defineAchievement(Context context, String id, String name, String description, int totalSteps, Uri unlockedImage) {
        data(context).achievements.put(id, new Ach(id, name, description, totalSteps, unlockedImage));
    }

    /** Hook (the game's console): a leaderboard. */
    public static void defineLeaderboard(Context context, String id, String name, Uri icon) {
        data(context).leaderboards.put(id, new Board(id, name, icon));
    }

    /** Hook (the network): while offline, leaderboard loads fail as the SDK's do. */
    public static void setOffline(Context context, boolean offline) {
        data(context).offline = offline;
    }

    /**
     * Every getter here ignores the account; all players of one app share the same data, where
     * Play Games keeps it for each signed-in player.
     */
    public static GamesClient getGamesClient(Activity activity, GoogleSignInAccount account) {
        return new GamesClient();
    }

    public static PlayersClient getPlayersClient(Activity activity, GoogleSignInAccount account) {
        return new PlayersClient(data(activity), account);
    }

    public static AchievementsClient getAchievementsClient(Activity activity, GoogleSignInAccount account) {
        return new AchievementsClient(data(activity));
    }

    public static EventsClient getEventsClient(Activity activity, GoogleSignInAccount account) {
        return new EventsClient(data(activity));
    }

    public static LeaderboardsClient getLeaderboardsClient(Activity activity, GoogleSignInAccount account) {
        return new LeaderboardsClient(data(activity));
    }

    public static VideosClient getVideosClient(Activity activity, GoogleSignInAccount account) {
        return new VideosClient();
    }

    public static PlayerStatsClient getPlayerStatsClient(Activity activity, GoogleSignInAccount account) {
        return new PlayerStatsClient(data(activity));
    }

    static final class Data {
        final Map<String, Ach> achievements = new LinkedHashMap<>();
        final Map<String, Board> leaderboards = new LinkedHashMap<>();
        final Map<String, Long> events = new LinkedHashMap<>();
        final List<Long> sessions = new ArrayList<>();
        boolean offline;
    }

    static final class Ach implements Achievement {
        private final String id;
        private final String name;
        private final String description;
        private final int totalSteps;
        private final Uri image;
        private int steps;
        /**
         * Every achievement starts revealed; hidden achievements cannot be made here.
         */
        private int state = STATE_REVEALED;

        Ach(String id, String name, String description, int totalSteps, Uri image) {
            this.id = id;
            this.name = name;
            this.description = description;
            this.totalSteps = totalSteps;
            this.image = image;
        }

        void unlock() {
            steps = totalSteps;
            state = STATE_UNLOCKED;
        }

        void setSteps(int value) {
            if (getType() == TYPE_INCREMENTAL && state != STATE_UNLOCKED) {
                // This can lower the step count; Play Games only raises it, keeping at least the
                // steps already made.
                steps = Math.min(value, totalSteps);
                if (steps == totalSteps) {
                    state = STATE_UNLOCKED;
                }
            }
        }

        public String getAchievementId() { return id; }
        public String getName() { return name; }
        public String getDescription() { return description; }
        public int getType() { return totalSteps > 0 ? TYPE_INCREMENTAL : TYPE_STANDARD; }
        public int getState() { return state; }
        public int getCurrentSteps() { return steps; }
        public int getTotalSteps() { return totalSteps; }
        public Uri getUnlockedImageUri() { return image; }
    }

    static final class Board implements Leaderboard {
        private final String id;
        private final String name;
        private final Uri icon;
        Long best;

        Board(String id, String name, Uri icon) {
            this.id = id;
            this.name = name;
            this.icon = icon;
        }

        public String getLeaderboardId() { return id; }
        public String getDisplayName() { return name; }
        public Uri getIconImageUri() { return icon; }
    }
}
