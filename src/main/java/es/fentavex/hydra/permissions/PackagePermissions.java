/*
 * Works out which runtime permissions the app still has to ask for. It reads the manifest's
 * requested permissions and filters them through PermissionsHelpers and a protection-level test.
 */
package es.fentavex.hydra.permissions;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;

import java.util.ArrayList;
import java.util.List;

final class PackagePermissions {
    private PackagePermissions() {
    }

    /**
     * @return The permissions the manifest requests, in order, that the system knows, that are
     * runtime (dangerous) ones and that are not granted yet; null when the package can't be read.
     */
    static List<String> getPackagePermissionsThatCanBeRequested(Context context) {
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }

        List<String> result = new ArrayList<>();
        // A manifest with no requested permissions leaves this null, which gives an empty list
        // rather than null.
        if (packageInfo.requestedPermissions != null) {
            for (String permission : packageInfo.requestedPermissions) {
                // The && chain stops at the first failing test, so a permission that fails an
                // earlier test is never passed to a later one.
                if (PermissionsHelpers.isPermissionKnown(context, permission) && isRuntimePermission(context, permission)
                        && !PermissionsHelpers.isPermissionGranted(context, permission)) {
                    result.add(permission);
                }
            }
        }
        return result;
    }

    private static boolean isRuntimePermission(Context context, String permission) {
        try {
            PermissionInfo info = context.getPackageManager().getPermissionInfo(permission, 0);
            // Only the base bits are compared: a dangerous permission that has extra flag bits set
            // still masks to PROTECTION_DANGEROUS and passes.
            return (info.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            // A permission the system doesn't have counts as not runtime.
            return false;
        }
    }
}
