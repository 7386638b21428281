/*
 * Initializes SharedPreferencesStorage with the application context, which lives as long as the
 * process rather than one Activity.
 */
package es.fentavex.hydra.platform;

import android.app.Activity;

import es.fentavex.hydra.SharedPreferencesStorage;

/**
 * Runs before the first activity's super.onCreate().
 */
public final class EarlyInitialization {

    private EarlyInitialization() {
    }

    public static void onCreate(Activity activity) {
        SharedPreferencesStorage.init(activity.getApplicationContext());
    }
}
