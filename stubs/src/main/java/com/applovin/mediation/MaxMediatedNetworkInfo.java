// Stand-in for com.applovin.mediation.MaxMediatedNetworkInfo of the AppLovin MAX SDK: the network
// behind a waterfall entry.
package com.applovin.mediation;

public class MaxMediatedNetworkInfo {

    private final String name;

    public MaxMediatedNetworkInfo(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /** No mediation adapter class stands behind the networks here. */
    public String getAdapterClassName() {
        return null;
    }
}
