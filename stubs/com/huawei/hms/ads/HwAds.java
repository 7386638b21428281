// Stand-in for Huawei Ads Kit (an ad network these machines lack): keeps the request options; its ads
// are filled when loaded unless a test makes the network refuse (noFill).
package com.huawei.hms.ads;

import android.content.Context;

public class HwAds {
    /** Test hook: while set, the network has no ad for any request. */
    public static boolean noFill;
    private static RequestOptions requestOptions = new RequestOptions.Builder().build();

    // The kit needs nothing from the app to start
    public static void init(Context context) {
    }

    public static void setRequestOptions(RequestOptions options) {
        requestOptions = options;
    }

    public static RequestOptions getRequestOptions() {
        return requestOptions;
    }
}
