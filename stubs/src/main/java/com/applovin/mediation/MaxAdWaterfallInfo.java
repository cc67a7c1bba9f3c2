// Stand-in for com.applovin.mediation.MaxAdWaterfallInfo of the AppLovin MAX SDK: the networks
// tried for one load.
package com.applovin.mediation;

import java.util.List;

public class MaxAdWaterfallInfo {

    private final List<MaxNetworkResponseInfo> networkResponses;

    public MaxAdWaterfallInfo(List<MaxNetworkResponseInfo> networkResponses) {
        this.networkResponses = networkResponses;
    }

    public List<MaxNetworkResponseInfo> getNetworkResponses() {
        return networkResponses;
    }
}
