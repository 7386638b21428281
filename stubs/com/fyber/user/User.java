// Stand-in for Fyber's user settings (an offer-wall network these machines lack): keeps the consent
// and the US privacy string.
package com.fyber.user;

import android.content.Context;

public class User {
    private static Boolean sGdprConsent;
    private static String sIabUsPrivacyString;

    public static void setGdprConsent(boolean consent, Context context) {
        sGdprConsent = consent;
    }

    public static Boolean getGdprConsent() {
        return sGdprConsent;
    }

    public static void setIabUsPrivacyString(String privacyString, Context context) {
        sIabUsPrivacyString = privacyString;
    }

    public static String getIabUsPrivacyString() {
        return sIabUsPrivacyString;
    }
}
