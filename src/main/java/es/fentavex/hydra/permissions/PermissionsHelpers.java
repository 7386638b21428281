/*
 * Static checks on runtime permissions: whether one is granted, whether the system knows its name,
 * and whether a rationale should be shown.
 */
package es.fentavex.hydra.permissions;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public final class PermissionsHelpers {
    private PermissionsHelpers() {
    }

    static public boolean isPermissionGranted(Context context, String permission) {
        return ContextCompat.checkSelfPermission(context,
                permission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * A permission is known when the package manager has info for its name. An undeclared or
     * misspelled name throws NameNotFoundException and is reported as false.
     */
    static public boolean isPermissionKnown(Context context, String permission) {
        try {
            context.getPackageManager().getPermissionInfo(permission, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return true;
    }

    static public boolean shouldShowRequestPermissionRationale(Activity activity, String permission) {
        try {
            return ActivityCompat.shouldShowRequestPermissionRationale(activity, permission);
        } catch (RuntimeException e) {
            return false;
        }
    }
}
