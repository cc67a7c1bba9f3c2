/*
 * Callback that receives each shown rewarded ad together with its revenue value.
 */
package com.drateno.mas.reward;

import com.drateno.mas.ad.Yodo1MasAdValue;

/**
 * Receives the revenue of each shown ad.
 */
public interface Yodo1MasRewardAdRevenueListener {

    void onRewardAdPayRevenue(Yodo1MasRewardAd ad, Yodo1MasAdValue adValue);
}
