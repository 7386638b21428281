// Stand-in for Chartboost's COPPA consent (an ad network these machines lack): child directed or not.
package com.chartboost.sdk.privacy.model;

public class COPPA extends DataUseConsent {
    public static final String COPPA_STANDARD = "coppa";

    public COPPA(boolean childDirected) {
        super(COPPA_STANDARD, childDirected);
    }
}
