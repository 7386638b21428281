/*
 * Supplies empty activity-lifecycle hooks; the class is concrete, so UsercentricsServices can use
 * a plain instance that ignores every call.
 */
package es.fentavex.hydra.services.interfaces;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/**
 * Base of every service bridge. HydraServices forwards the activity lifecycle to each loaded
 * bridge; every callback here does nothing, so a bridge overrides only the ones it needs.
 */
public class ServiceBridge {

    /**
     * onCreate is the only hook that is given the Activity, so a bridge that needs the Activity
     * must keep it from here.
     */
    public void onCreate(Activity activity, Bundle savedInstanceState) {}

    public void onStart() {}

    public void onResume() {}

    public void onPause() {}

    public void onStop() {}

    public void onDestroy() {}

    public void onNewIntent(Intent intent) {}

    public void onActivityResult(int requestCode, int resultCode, Intent data) {}

    public void onSaveInstanceState(Bundle outState) {}
}
