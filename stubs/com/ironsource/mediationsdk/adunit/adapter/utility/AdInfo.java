// Stand-in for ironSource's ad info (an ad network these machines lack): the network and instance
// that filled an ad and what it pays.
package com.ironsource.mediationsdk.adunit.adapter.utility;

public class AdInfo {
    private final String adNetwork;
    private final String instanceName;
    private final String instanceId;
    private final double revenue;
    private final String precision;

    public AdInfo(String adNetwork, String instanceName, String instanceId, double revenue, String precision) {
        this.adNetwork = adNetwork;
        this.instanceName = instanceName;
        this.instanceId = instanceId;
        this.revenue = revenue;
        this.precision = precision;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public String getInstanceId() {
        return instanceId;
    }

    public double getRevenue() {
        return revenue;
    }

    public String getPrecision() {
        return precision;
    }
}
