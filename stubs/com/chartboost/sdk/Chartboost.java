// Stand-in for the Chartboost SDK (an ad network these machines lack): keeps the data use consents
// it is handed, with the context they came with, one per privacy standard.
package com.chartboost.sdk;

import android.content.Context;

import com.chartboost.sdk.privacy.model.DataUseConsent;

import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;

public class Chartboost {
    private static final Map<Context, Map<String, DataUseConsent>> sConsents = new WeakHashMap<>();

    public static void addDataUseConsent(Context context, DataUseConsent consent) {
        sConsents.computeIfAbsent(context, c -> new HashMap<>()).put(consent.getPrivacyStandard(), consent);
    }

    public static DataUseConsent getDataUseConsent(Context context, String privacyStandard) {
        Map<String, DataUseConsent> consents = sConsents.get(context);
        return consents != null ? consents.get(privacyStandard) : null;
    }
}
