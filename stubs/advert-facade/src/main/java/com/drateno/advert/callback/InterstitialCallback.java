// Stand-in for the advert facade's interstitial callback, driven by the Unity bridge
// (bridge/, InterstitialCallbackHandler matches these names).
package com.drateno.advert.callback;

import com.drateno.mas.error.Yodo1MasError;

public interface InterstitialCallback {
    void onInterstitialShowSucceeded();

    void onInterstitialShowFailed(Yodo1MasError error);

    void onInterstitialClosed();
}
