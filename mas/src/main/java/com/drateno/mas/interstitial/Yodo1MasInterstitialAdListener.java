package com.drateno.mas.interstitial;

import androidx.annotation.NonNull;

import com.drateno.mas.error.Yodo1MasError;

/**
 * Receives load, open and close events for a Yodo1MasInterstitialAd. A failed load may arrive
 * after a backoff delay, and a capping or pacing block surfaces as a failed open when showing.
 */
public interface Yodo1MasInterstitialAdListener {

    /**
     * Interstitial Ad loaded
     *
     * @param ad interstitial ad
     */
    void onInterstitialAdLoaded(Yodo1MasInterstitialAd ad);

    /**
     * Interstitial Ad failed to load
     *
     * @param ad    interstitial ad
     * @param error error
     */
    void onInterstitialAdFailedToLoad(Yodo1MasInterstitialAd ad, @NonNull Yodo1MasError error);

    /**
     * Interstitial Ad opened
     *
     * @param ad interstitial ad
     */
    void onInterstitialAdOpened(Yodo1MasInterstitialAd ad);

    /**
     * Interstitial Ad failed to open
     *
     * @param ad    interstitial ad
     * @param error error
     */
    void onInterstitialAdFailedToOpen(Yodo1MasInterstitialAd ad,@NonNull Yodo1MasError error);

    /**
     * Interstitial Ad closed
     *
     * @param ad interstitial ad
     */
    void onInterstitialAdClosed(Yodo1MasInterstitialAd ad);

}
