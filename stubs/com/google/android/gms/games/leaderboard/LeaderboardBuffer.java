// Stand-in for Play Games: loaded leaderboards.
package com.google.android.gms.games.leaderboard;

import java.util.ArrayList;
import java.util.Collection;

public class LeaderboardBuffer extends ArrayList<Leaderboard> {
    public LeaderboardBuffer(Collection<? extends Leaderboard> leaderboards) {
        super(leaderboards);
    }

    public int getCount() {
        return size();
    }

    /**
     * Frees nothing here, unlike the Play Games buffer.
     */
    public void release() {
    }
}
