// Stand-in for the Tapjoy SDK (an offerwall network these machines lack): connects, keeping the SDK
// key and connect flags; placements are filled when requested unless a test makes the network refuse
// (noFill). The user id and debug flag are taken and not used.
package com.tapjoy;

import android.content.Context;

import java.util.Hashtable;

public class Tapjoy {
    /** Test hook: while set, the network has no content for any placement. */
    public static boolean noFill;
    private static final TJPrivacyPolicy PRIVACY_POLICY = new TJPrivacyPolicy();
    private static boolean connected;
    private static String sdkKey;
    private static Hashtable<String, ?> connectFlags;

    public static boolean connect(Context context, String key, Hashtable<String, ?> flags) {
        sdkKey = key;
        connectFlags = flags;
        connected = true;
        return true;
    }

    public static boolean isConnected() {
        return connected;
    }

    public static void setUserID(String userID) {
    }

    public static void setDebugEnabled(boolean enable) {
    }

    public static TJPrivacyPolicy getPrivacyPolicy() {
        return PRIVACY_POLICY;
    }

    /**
     * The listener is ignored, so no callback ever arrives, unlike Tapjoy, which reports requests
     * and shows through it; each call makes a new placement.
     */
    public static TJPlacement getPlacement(String placementName, TJPlacementListener listener) {
        return new TJPlacement(placementName);
    }

    // What the connection was made with
    public static String getSdkKey() {
        return sdkKey;
    }

    public static Hashtable<String, ?> getConnectFlags() {
        return connectFlags;
    }
}
