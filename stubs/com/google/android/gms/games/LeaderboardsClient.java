// Stand-in for Play Games: the player's best score on each defined leaderboard, and their screen's intent.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;

import com.google.android.gms.games.leaderboard.LeaderboardBuffer;
import com.google.android.gms.games.leaderboard.LeaderboardScore;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class LeaderboardsClient {
    private final Games.Data data;

    LeaderboardsClient(Games.Data data) {
        this.data = data;
    }

    /**
     * Only a higher score replaces the kept best, and unknown ids are dropped; Play Games also has
     * leaderboards where lower is better.
     */
    public void submitScore(String id, long score) {
        Games.Board board = data.leaderboards.get(id);
        if (board != null && (board.best == null || score > board.best)) {
            board.best = score;
        }
    }

    public Task<Intent> getLeaderboardIntent(String id) {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_LEADERBOARD_SCORES").putExtra("leaderboardId", id));
    }

    public Task<AnnotatedData<LeaderboardBuffer>> loadLeaderboardMetadata(boolean forceReload) {
        if (data.offline) {
            return Tasks.forException(new ApiException(new Status(CommonStatusCodes.NETWORK_ERROR)));
        }
        return Tasks.forResult(new AnnotatedData<>(new LeaderboardBuffer(data.leaderboards.values())));
    }

    /**
     * Time span and collection are ignored: the one kept best answers every variant.
     */
    public Task<AnnotatedData<LeaderboardScore>> loadCurrentPlayerLeaderboardScore(String id, int timeSpan, int collection) {
        Games.Board board = data.leaderboards.get(id);
        Long best = board == null ? null : board.best;
        return Tasks.forResult(new AnnotatedData<>(best == null ? null : () -> best));
    }
}
