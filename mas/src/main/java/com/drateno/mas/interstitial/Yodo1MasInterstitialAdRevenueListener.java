/*
 * Callback that receives each shown interstitial ad together with its revenue value.
 */
package com.drateno.mas.interstitial;

import com.drateno.mas.ad.Yodo1MasAdValue;

/**
 * Receives the revenue of each shown ad.
 */
public interface Yodo1MasInterstitialAdRevenueListener {

    void onInterstitialAdPayRevenue(Yodo1MasInterstitialAd ad, Yodo1MasAdValue adValue);
}
