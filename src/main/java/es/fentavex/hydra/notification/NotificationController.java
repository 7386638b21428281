/*
 * A single-instance enum that keeps the Context handed to init.
 */
package es.fentavex.hydra.notification;

import android.content.Context;

public enum NotificationController {

    instance;

    private Context mContext;

    public void init(final Context context) {
        mContext = context;
    }
}
