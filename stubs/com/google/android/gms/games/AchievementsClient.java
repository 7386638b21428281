// Stand-in for Play Games: achievements unlocked or stepped by the game, and their screen's intent.
package com.google.android.gms.games;

import android.content.Intent;

import com.google.android.gms.games.achievement.AchievementBuffer;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class AchievementsClient {
    private final Games.Data data;

    AchievementsClient(Games.Data data) {
        this.data = data;
    }

    public void unlock(String id) {
        Games.Ach achievement = data.achievements.get(id);
        if (achievement != null) {
            achievement.unlock();
        }
    }

    public void setSteps(String id, int steps) {
        Games.Ach achievement = data.achievements.get(id);
        if (achievement != null) {
            achievement.setSteps(steps);
        }
    }

    /**
     * forceReload is ignored: the values are always those kept in memory.
     */
    public Task<AnnotatedData<AchievementBuffer>> load(boolean forceReload) {
        return Tasks.forResult(new AnnotatedData<>(new AchievementBuffer(data.achievements.values())));
    }

    public Task<Intent> getAchievementsIntent() {
        return Tasks.forResult(new Intent("com.google.android.gms.games.VIEW_ACHIEVEMENTS"));
    }
}
