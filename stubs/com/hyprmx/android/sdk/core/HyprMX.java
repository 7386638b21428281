// Stand-in for the HyprMX SDK (an ad network these machines lack): keeps the consent status it is
// handed; the age restriction changes nothing here.
package com.hyprmx.android.sdk.core;

import com.hyprmx.android.sdk.consent.ConsentStatus;

public final class HyprMX {
    public static final HyprMX INSTANCE = new HyprMX();
    private ConsentStatus consentStatus;

    private HyprMX() {
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }

    public ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    public void setAgeRestrictedUser(boolean ageRestrictedUser) {
    }
}
