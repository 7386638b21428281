/*
 * In onCreate, starts a background HandlerThread and the HydraServices layer, then forwards each
 * later lifecycle callback to HydraServices. When the permission check sends the app elsewhere,
 * onCreate returns early and the thread stays null, which is what servicesStarted tests before
 * every forward. Runnables posted through runOnGLThread run in order on that thread until
 * onDestroy quits it.
 */
package es.fentavex.hydra.ext.cocos2dxV3;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;

import androidx.activity.ComponentActivity;

import es.fentavex.hydra.permissions.RequiredPermissions;
import es.fentavex.hydra.services.HydraServices;

/**
 * The game activity: starts the services and forwards the activity lifecycle to them. The
 * engine's GL thread is not part of this layer; runOnGLThread queues on a thread the activity owns.
 */
public class HydraActivity extends ComponentActivity {
    private HandlerThread mGLThread;
    private Handler mGLHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // super.onCreate runs first even when the check below fails, because every Activity has to
        // call it.
        super.onCreate(savedInstanceState);

        // A missing required permission restarts the app through PermissionsActivity
        if (!RequiredPermissions.checkPermissionsOrRestart(this)) {
            return;
        }

        // The thread is created only after the permission check, and servicesStarted relies on
        // that.
        mGLThread = new HandlerThread("GLThread");
        mGLThread.start();
        mGLHandler = new Handler(mGLThread.getLooper());

        HydraServices.onCreate(this, savedInstanceState);
        // This runs after HydraServices.onCreate, so the services exist when the launch intent's
        // environment is applied.
        HydraServices.applyEnvironmentConfigWithIntent(this, getIntent());
    }

    public void runOnGLThread(final Runnable runnable) {
        // This needs an onCreate that went all the way through; after an early return the handler
        // is null.
        mGLHandler.post(runnable);
    }

    // The services run only once onCreate started them
    private boolean servicesStarted() {
        return mGLThread != null;
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (servicesStarted()) {
            HydraServices.onStart();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (servicesStarted()) {
            HydraServices.onResume();
        }
    }

    @Override
    protected void onPause() {
        // On the way down the services are told before super, the reverse of onStart and onResume,
        // where super runs first.
        if (servicesStarted()) {
            HydraServices.onPause();
        }
        super.onPause();
    }

    @Override
    protected void onStop() {
        if (servicesStarted()) {
            HydraServices.onStop();
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (servicesStarted()) {
            HydraServices.onDestroy();
            // quitSafely lets messages that are already due run, then drops later ones and ends
            // the thread.
            mGLThread.quitSafely();
        }
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (servicesStarted()) {
            HydraServices.onNewIntent(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (servicesStarted()) {
            HydraServices.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (servicesStarted()) {
            HydraServices.onSaveInstanceState(outState);
        }
    }
}
