/*
 * Captures the class loader of the Activity passed to init in a static field, which keeps it after
 * that Activity instance is gone.
 */
package es.fentavex.hydra;

import android.app.Activity;

/**
 * Keeps the application's class loader, so threads attached by the native engine can find the
 * application's classes.
 */
public final class JniSetupClassLoader {

    private static ClassLoader mClassLoader;

    private JniSetupClassLoader() {
    }

    public static void init(final Activity activity) {
        mClassLoader = activity.getClassLoader();
    }
}
