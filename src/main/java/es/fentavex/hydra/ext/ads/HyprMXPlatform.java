/*
 * Static setters that forward consent and age-restriction flags to the HyprMX singleton. Consent
 * true maps to CONSENT_GIVEN and false to CONSENT_DECLINED.
 */
package es.fentavex.hydra.ext.ads;

import com.hyprmx.android.sdk.consent.ConsentStatus;
import com.hyprmx.android.sdk.core.HyprMX;

public class HyprMXPlatform {

    public static void setConsentStatus(boolean status){

        ConsentStatus consent = status ? ConsentStatus.CONSENT_GIVEN : ConsentStatus.CONSENT_DECLINED;

        HyprMX.INSTANCE.setConsentStatus(consent);
    }

    public static void setAgeRestrictedUser(boolean isAgeRestricted){
        HyprMX.INSTANCE.setAgeRestrictedUser(isAgeRestricted);
    }

}
