// Stand-in for Play Games: leaderboard time spans and collections.
package com.google.android.gms.games.leaderboard;

public final class LeaderboardVariant {
    public static final int COLLECTION_PUBLIC = 0;
    public static final int TIME_SPAN_ALL_TIME = 2;

    private LeaderboardVariant() {
    }
}
