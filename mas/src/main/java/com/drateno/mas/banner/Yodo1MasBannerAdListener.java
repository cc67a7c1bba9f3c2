package com.drateno.mas.banner;

import androidx.annotation.NonNull;

import com.drateno.mas.error.Yodo1MasError;

/**
 * Callbacks for one Yodo1MasBannerAdView. Set them with setAdListener before loadAd, because a
 * later call is ignored. Error arguments are non-null.
 */
public interface Yodo1MasBannerAdListener {

    /**
     * called when ad loading succeeded.
     */
    public void onBannerAdLoaded(Yodo1MasBannerAdView bannerAdView);

    /**
     * called when ad loading failed.
     */
    public void onBannerAdFailedToLoad(Yodo1MasBannerAdView bannerAdView, @NonNull Yodo1MasError error);

    /**
     * called when ad opened succeeded.
     */
    public void onBannerAdOpened(Yodo1MasBannerAdView bannerAdView);

    /**
     * called when ad opened failed.
     */
    public void onBannerAdFailedToOpen(Yodo1MasBannerAdView bannerAdView, @NonNull Yodo1MasError error);

    /**
     * called when AD is closed
     */
    public void onBannerAdClosed(Yodo1MasBannerAdView bannerAdView);
}
