// Stand-in for Tapjoy's privacy policy (an offerwall network these machines lack): keeps the user
// consent ("1" or "0"); the other settings are taken and not used.
package com.tapjoy;

public class TJPrivacyPolicy {
    private String userConsent;

    public void setSubjectToGDPR(boolean gdprApplicable) {
    }

    public void setUserConsent(String consent) {
        userConsent = consent;
    }

    public void setUSPrivacy(String privacyValue) {
    }

    public void setBelowConsentAge(boolean belowConsentAge) {
    }

    public String getUserConsent() {
        return userConsent;
    }
}
