/*
 * Adapts the Kidoz SDK into the mediation framework by reporting a network code and two version
 * strings to the shared adapter base. All six ad-format hooks return null, so this adapter
 * supplies no class for any format.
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


    /**
     * 广告代号
     *
     * @return advertCode
     */
    @Override
    public String getAdvertCode() {
        return "kidoz";
    }

    /**
     * SDK版本
     *
     * @return SDKVersion
     */
    @Override
    public String getSDKVersion() {
        // Read from the linked Kidoz SDK at call time, so it can differ from SDK_VERSION_NAME in
        // BuildConfig.
        return KidozSDK.getSDKVersion();
    }

    @Override
    public String getMediationVersion() {
        // Comes from the generated BuildConfig, so it changes only with the build configuration,
        // not with the SDK.
        return BuildConfig.MAS_VERSION_NAME;
    }

    @Override
    protected Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        // Null here and in the five format hooks below; a format can only be added by returning
        // its adapter class.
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
