// Stand-in for Play Games: a leaderboard.
package com.google.android.gms.games.leaderboard;

import android.net.Uri;

public interface Leaderboard {
    String getLeaderboardId();

    String getDisplayName();

    Uri getIconImageUri();
}
