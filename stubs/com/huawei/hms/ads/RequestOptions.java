// Stand-in for Huawei Ads Kit's request options (an ad network these machines lack): null is an
// option left unset.
package com.huawei.hms.ads;

/**
 * Holds three of the kit's options; the real class has more, such as consent and app language,
 * plus toBuilder.
 */
public class RequestOptions {
    private final Integer nonPersonalizedAd;
    private final Integer tagForUnderAgeOfPromise;
    private final Integer tagForChildProtection;

    private RequestOptions(Builder builder) {
        nonPersonalizedAd = builder.nonPersonalizedAd;
        tagForUnderAgeOfPromise = builder.tagForUnderAgeOfPromise;
        tagForChildProtection = builder.tagForChildProtection;
    }

    public Integer getNonPersonalizedAd() {
        return nonPersonalizedAd;
    }

    public Integer getTagForUnderAgeOfPromise() {
        return tagForUnderAgeOfPromise;
    }

    public Integer getTagForChildProtection() {
        return tagForChildProtection;
    }

    public static class Builder {
        private Integer nonPersonalizedAd;
        private Integer tagForUnderAgeOfPromise;
        private Integer tagForChildProtection;

        public Builder setNonPersonalizedAd(Integer value) {
            nonPersonalizedAd = value;
            return this;
        }

        public Builder setTagForUnderAgeOfPromise(Integer value) {
            tagForUnderAgeOfPromise = value;
            return this;
        }

        public Builder setTagForChildProtection(Integer value) {
            tagForChildProtection = value;
            return this;
        }

        public RequestOptions build() {
            return new RequestOptions(this);
        }
    }
}
