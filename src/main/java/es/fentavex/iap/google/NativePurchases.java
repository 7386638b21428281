/*
 * Holds the Activity passed to setActivity, replacing any earlier one on each call.
 */
package es.fentavex.iap.google;

import android.app.Activity;

/**
 * The purchases object handed to the engine; it keeps the game activity.
 */
public class NativePurchases {

    private Activity mActivity;

    public void setActivity(Activity activity) {
        mActivity = activity;
    }
}
