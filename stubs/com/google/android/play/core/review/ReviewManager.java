// Stand-in for the Play Store's in-app review: the request needs the Play Store installed; the flow
// completes without a screen.
package com.google.android.play.core.review;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class ReviewManager {
    private static final int PLAY_STORE_NOT_FOUND = -1;
    private final Context context;

    ReviewManager(Context context) {
        this.context = context;
    }

    public Task<ReviewInfo> requestReviewFlow() {
        try {
            context.getPackageManager().getPackageInfo("com.android.vending", 0);
        } catch (PackageManager.NameNotFoundException e) {
            return Tasks.forException(new ReviewException(PLAY_STORE_NOT_FOUND));
        }
        return Tasks.forResult(new ReviewInfo());
    }

    public Task<Void> launchReviewFlow(Activity activity, ReviewInfo reviewInfo) {
        // Completes at once with no screen; the Play Store may show its review dialog here.
        return Tasks.forResult(null);
    }
}
