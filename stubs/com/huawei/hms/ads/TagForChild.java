// Stand-in for Huawei Ads Kit's child-protection option values (an ad network these machines lack).
package com.huawei.hms.ads;

public @interface TagForChild {
    int TAG_FOR_CHILD_PROTECTION_FALSE = 0;
    int TAG_FOR_CHILD_PROTECTION_TRUE = 1;
}
