// Stand-in for Play Games: the player's stats from the sessions it saw (-1 where it keeps nothing;
// no purchases).
package com.google.android.gms.games;

import com.google.android.gms.games.stats.PlayerStats;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class PlayerStatsClient {
    private static final long DAY = 24L * 60 * 60 * 1000;
    private final Games.Data data;

    PlayerStatsClient(Games.Data data) {
        this.data = data;
    }

    public Task<AnnotatedData<PlayerStats>> loadPlayerStats(boolean forceReload) {
        int sessions = data.sessions.size();
        int days = sessions < 2 ? -1 : (int) ((System.currentTimeMillis() - data.sessions.get(sessions - 2)) / DAY);
        return Tasks.forResult(new AnnotatedData<>(new PlayerStats() {
            // Session length and percentiles are always -1 here; Play Games reports them where it
            // has data.
            public float getAverageSessionLength() { return -1; }
            public int getDaysSinceLastPlayed() { return days; }
            public int getNumberOfPurchases() { return 0; }
            public int getNumberOfSessions() { return sessions; }
            public float getSessionPercentile() { return -1; }
            public float getSpendPercentile() { return -1; }
        }));
    }
}
