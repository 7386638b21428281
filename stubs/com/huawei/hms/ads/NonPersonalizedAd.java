// Stand-in for Huawei Ads Kit's non-personalized ad option values (an ad network these machines lack).
package com.huawei.hms.ads;

public @interface NonPersonalizedAd {
    int ALLOW_ALL = 0;
    int ALLOW_NON_PERSONALIZED = 1;
}
