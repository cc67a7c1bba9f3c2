/*
 * Describes the BidMachine network to the mediation layer: its lowercase code, display name, and
 * the SDK and adapter version strings read from the generated build constants. Every per-format
 * adapter class accessor returns null, so this adapter supplies no reward, interstitial, native,
 * banner, rewarded interstitial or app open implementation.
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
        // Lowercase network code, kept separate from the capitalised display name that networkName
        // returns.
        return "bidmachine";
    }

    @Override
    public String networkName() {
        return "BidMachine";
    }

    @Override
    public String getSDKVersion() {
        // Version of the network SDK, which differs from the MAS_VERSION_NAME reported by
        // getMediationVersion.
        return BuildConfig.SDK_VERSION_NAME;
    }

    @Override
    public String getMediationVersion() {
        return BuildConfig.MAS_VERSION_NAME;
    }

    @Override
    public Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        // Null here and in each format accessor below.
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
