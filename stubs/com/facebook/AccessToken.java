// Stand-in for the Facebook SDK's access token: a token for a user, valid until it expires; the
// current one is kept in memory. setCurrentAccessToken lets a test drop or expire it.
package com.facebook;

import java.util.Date;

public class AccessToken {
    /**
     * Kept only in memory; the Facebook SDK also caches the current token on the device across
     * launches.
     */
    private static AccessToken current;

    private final String token;
    private final String userId;
    private final Date expires;

    public AccessToken(String token, String userId, Date expires) {
        this.token = token;
        this.userId = userId;
        this.expires = expires;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken accessToken) {
        current = accessToken;
    }

    public boolean isExpired() {
        return !new Date().before(expires);
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
