// Stand-in for ironSource's integration check (an ad network these machines lack): logs whether the
// SDK was initialised with an app key.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;

public class IntegrationHelper {
    /**
     * The activity is not used, and no adapters are checked.
     */
    public static void validateIntegration(Activity activity) {
        String appKey = IronSource.getAppKey();
        Log.i("IntegrationHelper", appKey != null ? "SDK initialised with app key " + appKey + ": VERIFIED" : "SDK not initialised: NOT VERIFIED");
    }
}
