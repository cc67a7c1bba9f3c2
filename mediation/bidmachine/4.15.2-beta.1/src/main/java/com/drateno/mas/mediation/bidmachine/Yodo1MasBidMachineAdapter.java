/*
 * Describes the BidMachine network to the mediation layer through the base-class hooks: fixed
 * identifier and display-name strings, version strings read from the generated BuildConfig, and
 * null from all six ad-format adapter class hooks, so no format adapter classes are supplied.
 */
package com.drateno.mas.mediation.bidmachine;

import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;

public class Yodo1MasBidMachineAdapter extends Yodo1MasAdapterBase {

    @Override
    public String getAdvertCode() {
        // Lowercase code, kept apart from the capitalised display name that networkName returns.
        return "bidmachine";
    }

    @Override
    public String networkName() {
        return "BidMachine";
    }

    @Override
    public String getSDKVersion() {
        // The ad network's SDK version, "3.2.0" in the generated BuildConfig.
        return BuildConfig.SDK_VERSION_NAME;
    }

    @Override
    public String getMediationVersion() {
        // The mediation library's own version, "4.15.2-beta.1", not the network SDK version.
        return BuildConfig.MAS_VERSION_NAME;
    }

    @Override
    public Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        return null;
    }

    @Override
    public Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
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
    public Class<? extends Yodo1MasRewardedInterstitialAdapterBase> rewardedInterstitialAdapterClass() {
        return null;
    }

    @Override
    public Class<? extends Yodo1MasAppOpenAdapterBase> appOpenAdapterClass() {
        return null;
    }
}
