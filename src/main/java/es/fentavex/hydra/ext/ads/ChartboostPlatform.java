/*
 * Static helpers that turn boolean privacy flags into Chartboost consent objects (COPPA, CCPA and
 * GDPR). Each object is registered with the SDK using a context stored beforehand.
 */
package es.fentavex.hydra.ext.ads;

import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.privacy.model.CCPA;
import com.chartboost.sdk.privacy.model.COPPA;
import com.chartboost.sdk.privacy.model.DataUseConsent;
import com.chartboost.sdk.privacy.model.GDPR;

public class ChartboostPlatform {

    /**
     * Set by setContext and passed on every addDataUseConsent call, so setContext must run before
     * any of the consent setters.
     */
    private static Context sContext;

    public static void setChildDirected(boolean child) {
        DataUseConsent consent = new COPPA(child);
        addDataUseConsent(consent);
    }

    public static void setDoNotSell(boolean donotsell) {
        // true maps to OPT_OUT_SALE and false maps to OPT_IN_SALE.
        CCPA.CCPA_CONSENT consent = donotsell ? CCPA.CCPA_CONSENT.OPT_OUT_SALE : CCPA.CCPA_CONSENT.OPT_IN_SALE;
        DataUseConsent dataUseConsent = new CCPA(consent);
        addDataUseConsent(dataUseConsent);
    }

    public static void setConsentBehavioralAds(boolean requestNonBehavioral){

        // requestNonBehavioral true selects NON_BEHAVIORAL; false selects BEHAVIORAL.
        GDPR.GDPR_CONSENT consent = requestNonBehavioral ? GDPR.GDPR_CONSENT.NON_BEHAVIORAL : GDPR.GDPR_CONSENT.BEHAVIORAL;
        GDPR gdprConsent = new GDPR(consent);

        addDataUseConsent(gdprConsent);
    }

    private static void addDataUseConsent(final DataUseConsent dataUseConsent) {
        Chartboost.addDataUseConsent(sContext, dataUseConsent);
    }

    public static void setContext(Context context) {
        sContext = context;
    }

}
