/*
 * Singleton that drives permission requests for one bound activity at a time. A request may first
 * show a pre-rationale dialog, then launches the system prompt through the activity's handler; on
 * denial it either shows a rationale and retries or reports false. Mandatory permissions are
 * chained, with the supplier queried again after each grant, and a final denial leaves a
 * settings-or-exit dialog. Showing a dialog dismisses the one it tracks, and the binding is
 * dropped when the bound activity is destroyed.
 */
package es.fentavex.hydra.permissions;

import android.app.AlertDialog;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultCallback;
import androidx.annotation.NonNull;
import androidx.core.util.Supplier;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;

import java.util.List;

public enum PermissionsRequester implements DefaultLifecycleObserver {
    instance;

    private AlertDialog currentDialog = null;

    private synchronized void dismissDialog() {
        if (currentDialog != null) {
            if (currentDialog.isShowing()) {
                currentDialog.dismiss();
            }

            currentDialog = null;
        }
    }

    /**
     * A permission that is already granted reports true at once, with no dialog and no prompt.
     */
    private void requestPermission(ComponentActivity activity, String permission, boolean showRationale, ActivityResultCallback<Boolean> resultCallback) {
        dismissDialog();

        if (PermissionsHelpers.isPermissionGranted(activity, permission)) {
            resultCallback.onActivityResult(true);
            return;
        }

        showPreRationale(activity, permission, showRationale, resultCallback);
    }

    public static void requestPermission(String permission, boolean showRationale, ActivityResultCallback<Boolean> resultCallback) {
        // Works on whichever activity was last bound through setActivity.
        instance.requestPermission(instance.currentActivity, permission, showRationale, resultCallback);
    }

    private void resetActivity() {
        dismissDialog();

        if (currentActivity != null) {
            // Removing the observer means a later destroy of the old activity no longer resets a
            // newer binding.
            currentActivity.getLifecycle().removeObserver(this);
            currentActivity = null;
        }

        if (activityPermissionResultHandler != null) {
            activityPermissionResultHandler.unregister();
            activityPermissionResultHandler = null;
        }
    }

    private void runWithMandatoryPermission(ComponentActivity activity, String permission, Runnable runnable) {
        requestPermission(activity, permission, true, granted ->
        {
            if (granted) {
                runnable.run();
            } else {
                showDialog(PermissionsDialogs.createEnablePermissionsInSettingsOrExitDialog(activity));
            }
        });
    }

    public static void runWithMandatoryPermission(String permission, Runnable runnable) {
        instance.runWithMandatoryPermission(instance.currentActivity, permission, runnable);
    }

    private void runWithMandatoryPermissions(ComponentActivity activity, Runnable runnable, Supplier<List<String>> permissionsSupplier) {
        List<String> permissionsToRequest = permissionsSupplier.get();
        // A null list means the permissions could not be read, so the chain stops without running
        // the runnable or showing any dialog.
        if (permissionsToRequest == null) {
            return;
        }

        if (permissionsToRequest.isEmpty()) {
            runnable.run();
        } else {
            // Only the first missing permission is requested, and each grant re-enters here with a
            // fresh list. For example, [CAMERA, RECORD_AUDIO] asks for CAMERA, then re-reads the
            // list and asks for RECORD_AUDIO, then runs the runnable once the list is empty.
            runWithMandatoryPermission(activity, permissionsToRequest.get(0), () -> runWithMandatoryPermissions(activity, runnable, permissionsSupplier));
        }
    }

    public static void runWithMandatoryPermissions(Runnable runnable, Supplier<List<String>> permissionsSupplier) {
        instance.runWithMandatoryPermissions(instance.currentActivity, runnable, permissionsSupplier);
    }

    private ComponentActivity currentActivity = null;
    private ActivityPermissionRequestHandler activityPermissionResultHandler = null;

    private synchronized void showDialog(AlertDialog.Builder dialogBuilder) {
        dismissDialog();

        if (dialogBuilder != null) {
            dialogBuilder.setOnDismissListener(dialog -> {
                // The field is cleared only if the dismissed dialog is still the current one, so a
                // late dismiss of a replaced dialog does not wipe out its successor.
                if (currentDialog == dialog) {
                    currentDialog = null;
                }
            });

            currentDialog = dialogBuilder.show();
        }
    }

    private void showPreRationale(ComponentActivity activity, String permission, boolean showRationale, ActivityResultCallback<Boolean> callback) {
        showDialog(PermissionsDialogs.createPermissionPreRationaleDialog(activity, permission,
                () -> userAcceptedRationale(activity, permission, showRationale, callback)));
    }

    private void userAcceptedRationale(ComponentActivity activity, String permission, boolean showRationale, ActivityResultCallback<Boolean> callback) {
        // If no handler is bound, or a request is already pending, the call is answered as a
        // denial instead of launching a second prompt.
        if (activityPermissionResultHandler == null || activityPermissionResultHandler.requestInProgress()) {
            callback.onActivityResult(false);
            return;
        }

        activityPermissionResultHandler.requestPermission(permission, isGranted ->
        {
            if (isGranted) {
                callback.onActivityResult(true);
            } else {
                userRejectedPermission(activity, permission, showRationale, callback);
            }
        });
    }

    private void userRejectedPermission(ComponentActivity activity, String permission, boolean showRationale, ActivityResultCallback<Boolean> callback) {
        // A retry passes showRationale as true, so the cycle repeats for as long as the system
        // keeps asking for a rationale. Otherwise the denial is final.
        if (showRationale && PermissionsHelpers.shouldShowRequestPermissionRationale(activity, permission)) {
            showDialog(PermissionsDialogs.createPermissionRationaleDialog(activity, permission,
                    () -> userAcceptedRationale(activity, permission, true, callback)));
        } else {
            callback.onActivityResult(false);
        }
    }

    @Override
    public void onDestroy(@NonNull LifecycleOwner owner) {
        resetActivity();
    }

    public void setActivity(ComponentActivity activity) {
        // Binding the same activity again does nothing, which keeps its existing launcher.
        if (activity == currentActivity) {
            return;
        }

        resetActivity();

        currentActivity = activity;
        currentActivity.getLifecycle().addObserver(this);

        // When this is called from PermissionsActivity's constructor, the launcher is registered
        // before onCreate.
        activityPermissionResultHandler = new ActivityPermissionRequestHandler(activity);
    }
}
