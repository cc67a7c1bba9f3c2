// Stand-in for the advert facade's banner callback, driven by the Unity bridge
// (bridge/, BannerCallbackHandler matches these names).
package com.drateno.advert.callback;

import com.drateno.mas.error.Yodo1MasError;

public interface BannerCallback {
    void onBannerShow();

    void onBannerShowFailed(Yodo1MasError error);

    void onBannerClosed();
}
