// Stand-in for the AppLovin SDK's settings (an ad network these machines lack): there are no ads to
// serve, so the settings change nothing here.
package com.applovin.sdk;

public class AppLovinSdkSettings {
    public void setExtraParameter(String key, String value) {
    }

    public void setUserIdentifier(String userIdentifier) {
    }

    public void setVerboseLogging(boolean verboseLogging) {
    }
}
