// Stand-in for the AppLovin SDK's privacy settings (an ad network these machines lack): there are no
// ads to serve, so the settings change nothing here.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {
    public static void setHasUserConsent(boolean hasUserConsent, Context context) {
    }

    public static void setDoNotSell(boolean doNotSell, Context context) {
    }
}
