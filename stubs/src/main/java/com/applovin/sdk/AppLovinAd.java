// Stand-in for com.applovin.sdk.AppLovinAd of the AppLovin SDK: a loaded ad with its id number.
package com.applovin.sdk;

public class AppLovinAd {

    private static long lastIdNumber;
    private final long adIdNumber;

    public AppLovinAd() {
        synchronized (AppLovinAd.class) {
            adIdNumber = ++lastIdNumber;
        }
    }

    public long getAdIdNumber() {
        return adIdNumber;
    }
}
