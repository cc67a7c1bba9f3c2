/*
 * Contract through which the native ad view reports each load success, and each load failure with
 * its error.
 */
package com.drateno.mas.nativeads;

import com.drateno.mas.error.Yodo1MasError;

public interface Yodo1MasNativeAdListener {

    void onNativeAdLoaded(Yodo1MasNativeAdView adView);

    void onNativeAdFailedToLoad(Yodo1MasNativeAdView adView, Yodo1MasError error);
}
