// Stand-in for the Yandex Mobile Ads SDK's com.yandex.mobile.ads.common.ImpressionData: a JSON text
// with the ad unit and the revenue of one shown ad, worked out from the ad unit id.
package com.yandex.mobile.ads.common;

public class ImpressionData {

    private final String rawData;

    public ImpressionData(String adUnitId) {
        // Revenue here comes from the id's hash, 0.00001 to 0.01.
        double revenue = (Math.floorMod(adUnitId.hashCode(), 1000) + 1) / 100000.0;
        this.rawData = "{\"adUnitId\":\"" + adUnitId + "\",\"revenueUSD\":\"" + revenue + "\"}";
    }

    public String getRawData() {
        return rawData;
    }
}
