/*
 * A callback interface with one method, which receives the app open ad and its revenue value.
 */
package com.drateno.mas.appopenad;

import com.drateno.mas.ad.Yodo1MasAdValue;

/**
 * Receives the revenue of each shown ad.
 */
public interface Yodo1MasAppOpenAdRevenueListener {

    void onAppOpenAdPayRevenue(Yodo1MasAppOpenAd ad, Yodo1MasAdValue adValue);
}
