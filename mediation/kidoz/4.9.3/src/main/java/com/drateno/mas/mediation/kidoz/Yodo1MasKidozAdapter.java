/*
 * Connects the Kidoz network to the mediation base class by reporting a fixed network code, the
 * Kidoz SDK's own version and this module's mediation version. Each of the six ad-format hooks
 * returns null, so no format adapter class is supplied.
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

public class Yodo1MasKidozAdapter extends Yodo1MasAdapterBase {

    @Override
    public String getAdvertCode() {
        return "kidoz";
    }

    @Override
    public String getSDKVersion() {
        // Read at runtime from the linked Kidoz library, not from the generated SDK_VERSION_NAME
        // constant, so the two can differ.
        return KidozSDK.getSDKVersion();
    }

    @Override
    public String getMediationVersion() {
        // Taken from the generated build constants, currently "4.9.3".
        return BuildConfig.MAS_VERSION_NAME;
    }

    @Override
    protected Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        // Null means no reward adapter class is given; the other format hooks below do the same.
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
