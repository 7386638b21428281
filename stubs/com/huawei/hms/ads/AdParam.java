// Stand-in for Huawei Ads Kit's ad request (an ad network these machines lack): carries nothing.
package com.huawei.hms.ads;

public class AdParam {
    public static class Builder {
        public AdParam build() {
            return new AdParam();
        }
    }
}
