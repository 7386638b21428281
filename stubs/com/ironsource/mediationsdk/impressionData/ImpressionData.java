// Stand-in for ironSource's impression data (an ad network these machines lack): an ad shown at a
// placement.
package com.ironsource.mediationsdk.impressionData;

import com.ironsource.mediationsdk.adunit.adapter.utility.AdInfo;

public class ImpressionData {
    private final AdInfo ad;
    private final String placement;
    private final String adFormat;

    public ImpressionData(AdInfo ad, String placement, String adFormat) {
        this.ad = ad;
        this.placement = placement;
        this.adFormat = adFormat;
    }

    public String getAdNetwork() {
        return ad.getAdNetwork();
    }

    public String getInstanceName() {
        return ad.getInstanceName();
    }

    public String getInstanceId() {
        return ad.getInstanceId();
    }

    public Double getRevenue() {
        return ad.getRevenue();
    }

    public String getPrecision() {
        return ad.getPrecision();
    }

    public String getPlacement() {
        return placement;
    }

    public String getAdFormat() {
        return adFormat;
    }
}
