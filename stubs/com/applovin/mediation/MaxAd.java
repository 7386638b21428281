// Stand-in for AppLovin MAX's ad (an ad network these machines lack): what the network filled a
// request with, and the placement it was shown for.
package com.applovin.mediation;

public class MaxAd {
    private final String adUnitId;
    private final String networkName;
    private final String creativeId;
    private final double revenue;
    private final String revenuePrecision;
    private final String placement;

    public MaxAd(String adUnitId, String networkName, String creativeId, double revenue, String revenuePrecision,
                 String placement) {
        this.adUnitId = adUnitId;
        this.networkName = networkName;
        this.creativeId = creativeId;
        this.revenue = revenue;
        this.revenuePrecision = revenuePrecision;
        this.placement = placement;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public String getNetworkName() {
        return networkName;
    }

    public String getAdReviewCreativeId() {
        return creativeId;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getRevenuePrecision() {
        return revenuePrecision;
    }

    public String getPlacement() {
        return placement;
    }
}
