// Stand-in for the AppsFlyer SDK (an attribution service these machines lack): keeps what the app
// hands it in AppsFlyerProperties and sends nothing.
package com.appsflyer;

import android.content.Context;

import java.util.UUID;

public class AppsFlyerLib {
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();
    private AppsFlyerConversionListener conversionListener;
    private int starts = 0;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a fixed string instead of the SDK's version number.
     */
    public String getSdkVersion() {
        return "stand-in";
    }

    // One id per install, kept in the app's preferences
    public String getAppsFlyerUID(Context context) {
        android.content.SharedPreferences prefs = context.getSharedPreferences("appsflyer-data", Context.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            uid = UUID.randomUUID().toString();
            prefs.edit().putString("uid", uid).apply();
        }
        return uid;
    }

    public void init(String devKey, AppsFlyerConversionListener listener, Context context) {
        AppsFlyerProperties.getInstance().set("AppsFlyerKey", devKey);
        conversionListener = listener;
    }

    public AppsFlyerConversionListener getConversionListener() {
        return conversionListener;
    }

    /**
     * Only counts calls; the SDK reports the launch to AppsFlyer's servers. getStartCount has no
     * SDK counterpart.
     */
    public void start(Context context) {
        starts++;
    }

    public int getStartCount() {
        return starts;
    }

    public void setDebugLog(boolean enabled) {
        AppsFlyerProperties.getInstance().set("shouldLog", enabled);
    }

    public void setCustomerUserId(String userId) {
        AppsFlyerProperties.getInstance().set("AppUserId", userId);
    }

    public void anonymizeUser(boolean anonymize) {
        AppsFlyerProperties.getInstance().set("deviceTrackingDisabled", anonymize);
    }

    public void setOutOfStore(String installer) {
        AppsFlyerProperties.getInstance().set("api_store_value", installer);
    }

    public void setAppInviteOneLink(String oneLinkId) {
        AppsFlyerProperties.getInstance().set("oneLinkSlug", oneLinkId);
    }

    public void setAndroidIdData(String androidId) {
        AppsFlyerProperties.getInstance().set("androidIdCached", androidId);
    }

    public void updateServerUninstallToken(Context context, String token) {
        AppsFlyerProperties.getInstance().set("afUninstallToken", token);
    }
}
