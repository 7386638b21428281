// Stand-in for Google Play services' availability check (the host program these machines lack):
// available unless a test says otherwise; its update flow makes it available.
package com.google.android.gms.common;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class GoogleApiAvailability {
    private static final GoogleApiAvailability INSTANCE = new GoogleApiAvailability();
    private static volatile int status = ConnectionResult.SUCCESS;

    public static GoogleApiAvailability getInstance() {
        return INSTANCE;
    }

    /** Hook: the state of Play services on this device, a ConnectionResult code. */
    public static void setStatus(int connectionResult) {
        status = connectionResult;
    }

    /**
     * The context is ignored; the answer is only the status last set, where Play services checks
     * the device.
     */
    public int isGooglePlayServicesAvailable(Context context) {
        return status;
    }

    // The user follows the update/enable flow: Play services becomes available
    public Task<Void> makeGooglePlayServicesAvailable(Activity activity) {
        status = ConnectionResult.SUCCESS;
        return Tasks.forResult(null);
    }
}
