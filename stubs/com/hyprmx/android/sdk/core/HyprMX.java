// Stand-in for the HyprMX SDK (an ad network these machines lack): keeps the consent status and the
// age restriction it is handed.
package com.hyprmx.android.sdk.core;

import com.hyprmx.android.sdk.consent.ConsentStatus;

public final class HyprMX {
    public static final HyprMX INSTANCE = new HyprMX();
    private ConsentStatus consentStatus;
    private boolean ageRestrictedUser;

    private HyprMX() {
    }

    public void setConsentStatus(ConsentStatus consentStatus) {
        this.consentStatus = consentStatus;
    }

    public ConsentStatus getConsentStatus() {
        return consentStatus;
    }

    public void setAgeRestrictedUser(boolean ageRestrictedUser) {
        this.ageRestrictedUser = ageRestrictedUser;
    }

    public boolean isAgeRestrictedUser() {
        return ageRestrictedUser;
    }
}
