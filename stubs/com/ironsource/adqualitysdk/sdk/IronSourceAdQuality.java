// Stand-in for ironSource's ad quality SDK (an ad network these machines lack): keeps the app key
// and configuration it was initialised with.
package com.ironsource.adqualitysdk.sdk;

import android.content.Context;

public class IronSourceAdQuality {
    private static final IronSourceAdQuality INSTANCE = new IronSourceAdQuality();
    private String appKey;
    private ISAdQualityConfig config;

    public static IronSourceAdQuality getInstance() {
        return INSTANCE;
    }

    /**
     * The context is ignored, and nothing is started.
     */
    public void initialize(Context context, String appKey, ISAdQualityConfig config) {
        this.appKey = appKey;
        this.config = config;
    }

    public String getAppKey() {
        return appKey;
    }

    public ISAdQualityConfig getConfig() {
        return config;
    }
}
