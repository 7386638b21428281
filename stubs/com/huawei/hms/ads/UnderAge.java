// Stand-in for Huawei Ads Kit's under-age-of-consent option values (an ad network these machines lack).
package com.huawei.hms.ads;

public @interface UnderAge {
    int PROMISE_FALSE = 0;
    int PROMISE_TRUE = 1;
}
