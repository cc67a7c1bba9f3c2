/*
 * Callback that receives each shown rewarded interstitial ad together with its revenue value.
 */
package com.drateno.mas.rewardedinterstitial;

import com.drateno.mas.ad.Yodo1MasAdValue;

/**
 * Receives the revenue of each shown ad.
 */
public interface Yodo1MasRewardedInterstitialAdRevenueListener {

    void onRewardedInterstitialAdPayRevenue(Yodo1MasRewardedInterstitialAd ad, Yodo1MasAdValue adValue);
}
