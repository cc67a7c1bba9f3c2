/*
 * A callback interface with one method, which receives the banner view and its revenue value.
 */
package com.drateno.mas.banner;

import com.drateno.mas.ad.Yodo1MasAdValue;

/**
 * Receives the revenue of each shown ad.
 */
public interface Yodo1MasBannerAdRevenueListener {

    void onBannerAdPayRevenue(Yodo1MasBannerAdView ad, Yodo1MasAdValue adValue);
}
