// Stand-in for the ironSource SDK's com.ironsource.mediationsdk.impressionData.ImpressionData: what
// one shown ad earned, in USD.
package com.ironsource.mediationsdk.impressionData;

/**
 * Only four fields here; ironSource's class also gives country, precision and more.
 */
public class ImpressionData {

    private final String adNetwork;
    private final String adUnit;
    private final String instanceName;
    private final Double revenue;

    public ImpressionData(String adNetwork, String adUnit, String instanceName, Double revenue) {
        this.adNetwork = adNetwork;
        this.adUnit = adUnit;
        this.instanceName = instanceName;
        this.revenue = revenue;
    }

    public String getAdNetwork() {
        return adNetwork;
    }

    public String getAdUnit() {
        return adUnit;
    }

    public String getInstanceName() {
        return instanceName;
    }

    public Double getRevenue() {
        return revenue;
    }
}
