/*
 * Callbacks that Yodo1MasAppOpenAd sends to its single listener for load results, opening, open
 * failures and closing; the failure callbacks take an error annotated as non-null.
 */
package com.drateno.mas.appopenad;

import androidx.annotation.NonNull;

import com.drateno.mas.error.Yodo1MasError;

public interface Yodo1MasAppOpenAdListener {

    void onAppOpenAdLoaded(Yodo1MasAppOpenAd appOpenAd);

    void onAppOpenAdFailedToLoad(Yodo1MasAppOpenAd appOpenAd, @NonNull Yodo1MasError error);

    void onAppOpenAdOpened(Yodo1MasAppOpenAd appOpenAd);

    void onAppOpenAdFailedToOpen(Yodo1MasAppOpenAd appOpenAd, @NonNull Yodo1MasError error);

    void onAppOpenAdClosed(Yodo1MasAppOpenAd appOpenAd);
}
