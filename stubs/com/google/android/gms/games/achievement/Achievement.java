// Stand-in for Play Games: an achievement.
package com.google.android.gms.games.achievement;

import android.net.Uri;

/**
 * Unlike Play Games, STATE_HIDDEN (2) is absent.
 */
public interface Achievement {
    int TYPE_STANDARD = 0;
    int TYPE_INCREMENTAL = 1;
    int STATE_UNLOCKED = 0;
    int STATE_REVEALED = 1;

    String getAchievementId();
    String getName();
    String getDescription();
    int getType();
    int getState();
    int getCurrentSteps();
    int getTotalSteps();
    Uri getUnlockedImageUri();
}
