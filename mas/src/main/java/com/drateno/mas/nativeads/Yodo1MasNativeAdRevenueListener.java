/*
 * Callback that receives each shown native ad view together with its revenue value.
 */
package com.drateno.mas.nativeads;

import com.drateno.mas.ad.Yodo1MasAdValue;

/**
 * Receives the revenue of each shown ad.
 */
public interface Yodo1MasNativeAdRevenueListener {

    void onNativedAdPayRevenue(Yodo1MasNativeAdView ad, Yodo1MasAdValue adValue);
}
