/*
 * A single-instance enum that holds the Activity init receives.
 */
package es.fentavex.hydra;

import android.app.Activity;

public enum MemoryInfo {

    instance;

    private Activity mActivity;

    public void init(final Activity activity) {
        mActivity = activity;
    }
}
