// Stand-in for HyprMX's consent statuses (an ad network these machines lack).
package com.hyprmx.android.sdk.consent;

public enum ConsentStatus {
    CONSENT_GIVEN, CONSENT_DECLINED
}
