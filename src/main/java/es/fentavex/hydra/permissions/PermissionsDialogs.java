/*
 * Builds the non-cancelable alert dialogs that the permission flow shows, and each message is
 * formatted with the application name. That name is looked up once and kept in a static field.
 * Storage read/write permissions get their own texts. The settings-or-exit dialog either closes
 * every activity in the task affinity or opens the app's page in system settings.
 */
package es.fentavex.hydra.permissions;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import com.safedk.android.utils.Logger;

import es.fentavex.hydra.R;
import es.fentavex.hydra.configuration.Metadata;

/**
 * @brief Defines permission related dialogs
 */
final class PermissionsDialogs {
    private static String cachedApplicationName = null;

    private PermissionsDialogs() {
    }

    private static AlertDialog.Builder createDialogBuilderWithApplicationNameInMessage(Context context, int titleResId, int messageResId) {
        // The message resource is a format string, and its placeholder receives the application
        // name.
        String message = String.format(context.getResources().getString(messageResId), getApplicationName(context));
        // Because the dialog is not cancelable, a back press or an outside touch will not dismiss
        // it, so the user must pick a button.
        return new AlertDialog.Builder(context).setTitle(titleResId).setMessage(message).setCancelable(false);
    }

    static AlertDialog.Builder createEnablePermissionsInSettingsOrExitDialog(Activity currentActivity) {
        return createDialogBuilderWithApplicationNameInMessage(currentActivity,
                R.string.accept_permissions_settings_title,
                R.string.accept_permissions_settings_message)
                .setNegativeButton(R.string.accept_permission_exit_button, (dialog, which) -> currentActivity.finishAffinity())
                .setPositiveButton(android.R.string.ok, (dialog, which) -> openPackageSettings(currentActivity));
    }

    /**
     * For any permission other than the two storage ones, positiveRunnable runs synchronously and
     * null is returned. PermissionsRequester.showDialog skips null builders, so in that case no
     * dialog appears.
     */
    static AlertDialog.Builder createPermissionPreRationaleDialog(Context context, String permission, Runnable positiveRunnable) {
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                return createDialogBuilderWithApplicationNameInMessage(context,
                        R.string.accept_permission_read_write_title,
                        R.string.accept_permission_pre_read_write_message)
                        .setPositiveButton(android.R.string.ok, (dialog, which) -> positiveRunnable.run());

            default:
                positiveRunnable.run();
                return null;
        }
    }

    /**
     * Unlike the pre-rationale, this always returns a builder. Any permission besides storage gets
     * the generic title and message.
     */
    static AlertDialog.Builder createPermissionRationaleDialog(Context context, String permission, Runnable positiveRunnable) {
        int titleResourceId, messageResourceId;

        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
            case Manifest.permission.READ_EXTERNAL_STORAGE:
                titleResourceId = R.string.accept_permission_read_write_title;
                messageResourceId = R.string.accept_permission_read_write_message;
                break;

            default:
                titleResourceId = R.string.accept_permissions_title;
                messageResourceId = R.string.accept_permissions_message;
                break;
        }

        return createDialogBuilderWithApplicationNameInMessage(context, titleResourceId, messageResourceId)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> positiveRunnable.run());
    }

    private static String getApplicationName(Context context) {
        // The first result is cached for the life of the process. The "application.name" metadata
        // entry wins; otherwise the label resource is used, or the package name when labelRes is
        // 0.
        if (cachedApplicationName == null) {
            Context applicationContext = context.getApplicationContext();
            Metadata metadata = new Metadata(applicationContext);

            int label = applicationContext.getApplicationInfo().labelRes;
            String defaultName = label != 0 ? applicationContext.getString(label) : applicationContext.getPackageName();
            cachedApplicationName = metadata.get("application.name", defaultName);
        }

        return cachedApplicationName;
    }

    /**
     * Opens the app details screen through a "package:" URI built from the package name.
     */
    private static void openPackageSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.parse("package:" + context.getPackageName()));
        safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(context, intent);
    }

    /**
     * Logs the call and then starts the activity. A null intent is ignored.
     */
    public static void safedk_Context_startActivity_97cb3195734cf5c9cc3418feeafa6dd6(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }
}
