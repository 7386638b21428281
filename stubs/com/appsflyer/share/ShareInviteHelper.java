// Stand-in for the AppsFlyer SDK (an attribution service these machines lack): user invites.
package com.appsflyer.share;

import android.content.Context;

import com.appsflyer.AppsFlyerProperties;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ShareInviteHelper {
    private static final List<String> loggedInvites = new ArrayList<>();

    public static LinkGenerator generateInviteUrl(Context context) {
        return new LinkGenerator((String) AppsFlyerProperties.getInstance().get("oneLinkSlug"));
    }

    /**
     * Records only the channel; the SDK sends an invite event with the event data.
     */
    public static void logInvite(Context context, String channel, Map<String, String> eventData) {
        loggedInvites.add(channel);
    }

    public static List<String> getLoggedInvites() {
        return loggedInvites;
    }
}
