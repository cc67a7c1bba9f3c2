/*
 * Reports the Kidoz network's identity and versions to the mediation base class: a fixed network
 * code, the SDK version read from the Kidoz library, and the adapter version taken from the
 * generated build constants. All six ad-format hooks return null, so this adapter supplies no
 * format-specific adapter class.
 */
package com.drateno.mas.mediation.kidoz;

import com.kidoz.sdk.api.KidozSDK;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;

/**
 * Kidoz mediation adapter
 */
public class Yodo1MasKidozAdapter extends Yodo1MasAdapterBase {

    @Override
    public String getAdvertCode() {
        return "kidoz";
    }

    @Override
    public String getSDKVersion() {
        // Read from the linked Kidoz library on each call rather than from the build's
        // SDK_VERSION_NAME constant.
        return KidozSDK.getSDKVersion();
    }

    @Override
    public String getMediationVersion() {
        // Adapter version comes from the MAS_VERSION_NAME build constant, independent of the Kidoz
        // SDK version.
        return BuildConfig.MAS_VERSION_NAME;
    }

    @Override
    protected Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        return null;
    }

    @Override
    protected Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
        return null;
    }

    @Override
    public Class<? extends Yodo1MasNativeAdapterBase> nativeAdapterClass() {
        return null;
    }

    @Override
    public Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass() {
        return null;
    }

    @Override
    protected Class<? extends Yodo1MasRewardedInterstitialAdapterBase> rewardedInterstitialAdapterClass() {
        return null;
    }

    @Override
    protected Class<? extends Yodo1MasAppOpenAdapterBase> appOpenAdapterClass() {
        return null;
    }
}
