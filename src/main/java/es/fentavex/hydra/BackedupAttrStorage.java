/*
 * Stores the Context passed to init in a static field; instances can't be created.
 */
package es.fentavex.hydra;

import android.content.Context;

public final class BackedupAttrStorage {

    private static Context mContext;

    private BackedupAttrStorage() {
    }

    public static void init(final Context context) {
        mContext = context;
    }
}
