/*
 * Wraps one activity-result launcher for single runtime permission requests and keeps at most one
 * pending callback. requestPermission stores the callback and launches the prompt. The result
 * delivers the grant flag and then clears the callback. requestInProgress reports whether a
 * callback is still waiting.
 */
package es.fentavex.hydra.permissions;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;

/**
 * @brief Handles Activity based permission requests
 */
final class ActivityPermissionRequestHandler {
    private final ActivityResultLauncher<String> requestPermissionLauncher;

    ActivityPermissionRequestHandler(final ComponentActivity activity) {
        // Registering in the constructor matters because the androidx launcher has to be
        // registered before its activity reaches STARTED.
        requestPermissionLauncher = activity.registerForActivityResult(new ActivityResultContracts.RequestPermission(),
                this::onRequestPermissionResult);
    }

    private ActivityResultCallback<Boolean> currentResultCallback = null;

    private synchronized void onRequestPermissionResult(Boolean isGranted) {
        if (currentResultCallback != null) {
            currentResultCallback.onActivityResult(isGranted);
            // Clearing the callback marks the request as finished. A result that arrives with no
            // stored callback is dropped.
            this.currentResultCallback = null;
        }
    }

    synchronized boolean requestInProgress() {
        return currentResultCallback != null;
    }

    synchronized void requestPermission(String permission, ActivityResultCallback<Boolean> resultCallback) {
        currentResultCallback = resultCallback;
        requestPermissionLauncher.launch(permission);
    }

    synchronized void unregister() {
        requestPermissionLauncher.unregister();
    }
}
