// Stand-in for Google Play services' advertising id: a random id made once per process, and the user's
// limit-ad-tracking choice, read from the secure setting "limit_ad_tracking" (1 = limited); none
// without Play services.
package com.google.android.gms.ads.identifier;

import android.content.Context;
import android.os.Looper;
import android.provider.Settings;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;
import java.util.UUID;

public class AdvertisingIdClient {
    private static final String DEVICE_ID = UUID.randomUUID().toString();

    public static Info getAdvertisingIdInfo(Context context)
            throws IOException, GooglePlayServicesNotAvailableException, GooglePlayServicesRepairableException {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            throw new IllegalStateException("Calling this from your main thread can lead to deadlock");
        }
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // Every failing status gives GooglePlayServicesNotAvailableException here; Play services
        // also throws GooglePlayServicesRepairableException for errors the user can resolve, which
        // this never does.
        if (status != ConnectionResult.SUCCESS) {
            throw new GooglePlayServicesNotAvailableException(status);
        }
        boolean limited = Settings.Secure.getInt(context.getContentResolver(), "limit_ad_tracking", 0) == 1;
        return new Info(DEVICE_ID, limited);
    }

    public static final class Info {
        private final String id;
        private final boolean limitAdTracking;

        Info(String id, boolean limitAdTracking) {
            this.id = id;
            this.limitAdTracking = limitAdTracking;
        }

        public String getId() {
            return id;
        }

        public boolean isLimitAdTrackingEnabled() {
            return limitAdTracking;
        }
    }
}
