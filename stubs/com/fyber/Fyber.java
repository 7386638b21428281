// Stand-in for the Fyber SDK's start (an offer-wall network these machines lack): keeps the app,
// user and token it was started with; the offer wall settings change nothing here.
package com.fyber;

import android.app.Activity;

public class Fyber {
    private static Settings sStarted;
    private final String appId;
    private String userId;
    private String securityToken;

    private Fyber(String appId) {
        this.appId = appId;
    }

    public static Fyber with(String appId, Activity activity) {
        return new Fyber(appId);
    }

    public Fyber withUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public Fyber withSecurityToken(String securityToken) {
        this.securityToken = securityToken;
        return this;
    }

    public Settings start() {
        sStarted = new Settings(appId, userId, securityToken);
        return sStarted;
    }

    /** The started SDK's settings; null before a start. */
    public static Settings getSettings() {
        return sStarted;
    }

    public static class Settings {
        private final String appId;
        private final String userId;
        private final String securityToken;

        private Settings(String appId, String userId, String securityToken) {
            this.appId = appId;
            this.userId = userId;
            this.securityToken = securityToken;
        }

        public String getAppId() {
            return appId;
        }

        public String getUserId() {
            return userId;
        }

        public String getSecurityToken() {
            return securityToken;
        }

        public Settings closeOfferWallOnRedirect(boolean close) {
            return this;
        }

        public Settings notifyUserOnReward(boolean notify) {
            return this;
        }
    }
}
