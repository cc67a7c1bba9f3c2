// Stand-in for com.applovin.mediation.MaxAd of the AppLovin MAX SDK: a loaded ad of a unit, filled
// by AppLovin itself; its revenue comes from the unit id.
package com.applovin.mediation;

import android.os.Bundle;

import java.util.Collections;

public class MaxAd {

    private final String adUnitId;
    private final MaxAdFormat format;

    public MaxAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public MaxAdFormat getFormat() {
        return format;
    }

    public String getNetworkName() {
        return "AppLovin";
    }

    public String getNetworkPlacement() {
        return adUnitId;
    }

    /** Between 0.00001 and 0.01, fixed per unit id. */
    public double getRevenue() {
        return (Math.floorMod(adUnitId.hashCode(), 1000) + 1) / 100000.0;
    }

    public String getRevenuePrecision() {
        return "estimated";
    }

    public MaxAdWaterfallInfo getWaterfall() {
        Bundle credentials = new Bundle();
        credentials.putString("placement_id", adUnitId);
        return new MaxAdWaterfallInfo(Collections.singletonList(new MaxNetworkResponseInfo(
                MaxNetworkResponseInfo.AdLoadState.AD_LOADED, new MaxMediatedNetworkInfo(getNetworkName()), credentials, 0, null)));
    }

    public String getCreativeId() {
        return Integer.toHexString(adUnitId.hashCode());
    }

    public String getAdReviewCreativeId() {
        return null;
    }

    public String getDspName() {
        return null;
    }

    public String getDspId() {
        return null;
    }
}
