// Stand-in for the InMobi SDK: facts about a loaded ad; its bid is derived from the placement id.
package com.inmobi.ads;

public class AdMetaInfo {
    private final double bid;

    AdMetaInfo(long placementId) {
        bid = (placementId % 1000) / 100.0;
    }

    public double getBid() {
        return bid;
    }
}
