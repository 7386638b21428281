/*
 * Turns the permissions the package can request into the mandatory list. It removes a fixed
 * optional set, plus billing on devices whose name starts with "generic".
 * checkPermissionsOrRestart lets an activity verify that nothing is left. If something is left, or
 * the list could not be read, it schedules PermissionsActivity to reopen and finishes the caller.
 */
package es.fentavex.hydra.permissions;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import java.util.ArrayList;
import java.util.List;

/**
 * @brief Builds the set of permissions to be requested based on the permissions declared in the
 * application manifest.
 */
public final class RequiredPermissions {
    private RequiredPermissions() {
    }

    // List of optional permissions that won't be requested.
    private static final String[] OPTIONAL_PERMISSIONS = {
            // BroadcastReceivers as Market Install Referrer
            "com.google.android.finsky.permission.BIND_GET_INSTALL_REFERRER_SERVICE",
            // Huawei Market Referrer Check
            "com.huawei.appmarket.service.commondata.permission.GET_COMMON_DATA",
            "com.google.android.gms.permission.AD_ID",
            "android.permission.FOREGROUND_SERVICE",
            "android.permission.POST_NOTIFICATIONS",
            "com.applovin.array.apphub.permission.BIND_APPHUB_SERVICE",
            // Requested when trying to install apps.
            "android.permission.REQUEST_INSTALL_PACKAGES"
    };

    private static final String[] EMULATOR_OPTIONAL_PERMISSIONS = {
            "com.android.vending.BILLING"
    };

    public static boolean checkPermissionsOrRestart(Activity activity) {
        List<String> permissions = getPermissionsToRequest(activity);
        // This is true only when the list was read and is empty; a null list counts as failure.
        final boolean permissionsRetrievedAndEmpty = permissions != null && permissions.isEmpty();
        if (!permissionsRetrievedAndEmpty) {
            restart(activity);
        }
        return permissionsRetrievedAndEmpty;
    }

    /**
     * Keeps the input order and drops only exact matches of optional names.
     */
    private static List<String> filterRequiredPermissions(Iterable<String> permissionsToRequest) {
        List<String> result = new ArrayList<>();
        for (String permission : permissionsToRequest) {
            if (!isPermissionOptional(permission)) {
                result.add(permission);
            }
        }
        return result;
    }

    /**
     * @return The list of permissions to be requested by the application.
     */
    public static List<String> getPermissionsToRequest(Context context) {
        List<String> packagePermissionsThatCanBeRequested = PackagePermissions.getPackagePermissionsThatCanBeRequested(context);
        // A null list passes through unchanged, and callers read it as "could not determine"
        // rather than "nothing needed".
        return packagePermissionsThatCanBeRequested != null ? filterRequiredPermissions(packagePermissionsThatCanBeRequested) : null;
    }

    private static boolean isPermissionOptional(String permission) {
        for (String optionalPermission : OPTIONAL_PERMISSIONS) {
            if (permission.equals(optionalPermission)) {
                return true;
            }
        }

        // Emulator devices report a name starting with "generic"
        if (Build.DEVICE.startsWith("generic")) {
            // Billing is optional only on such devices; anywhere else it stays required if the
            // package declares it.
            for (String optionalEmulatorPermission : EMULATOR_OPTIONAL_PERMISSIONS) {
                if (permission.equals(optionalEmulatorPermission)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static void restart(Activity activity) {
        Intent intent = new Intent(activity, PermissionsActivity.class).addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(activity, 0, intent,
                PendingIntent.FLAG_IMMUTABLE);
        AlarmManager alarmService = (AlarmManager) activity.getSystemService(Context.ALARM_SERVICE);
        // The alarm fires 50 ms later on the wall clock. Because it uses RTC rather than
        // RTC_WAKEUP, it will not wake a sleeping device.
        alarmService.set(AlarmManager.RTC, System.currentTimeMillis() + 50, pendingIntent);

        activity.finish();
    }
}
