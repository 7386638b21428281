/*
 * Keeps one Context in a static field, set through setContext; the class can't be instantiated.
 */
package es.fentavex.hydra;

import android.content.Context;

public final class AlertViewController {

    private static Context mContext;

    private AlertViewController() {
    }

    public static void setContext(final Context context) {
        mContext = context;
    }
}
