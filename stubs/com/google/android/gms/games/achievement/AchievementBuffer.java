// Stand-in for Play Games: loaded achievements.
package com.google.android.gms.games.achievement;

import java.util.ArrayList;
import java.util.Collection;

public class AchievementBuffer extends ArrayList<Achievement> {
    public AchievementBuffer(Collection<? extends Achievement> achievements) {
        super(achievements);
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
