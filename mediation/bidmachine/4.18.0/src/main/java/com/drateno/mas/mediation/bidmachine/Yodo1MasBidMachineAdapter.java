/*
 * Describes the BidMachine network to the mediation layer with fixed identifiers, version strings
 * taken from the build constants, and a null class for each of the six ad formats, so it supplies
 * no format adapter.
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
        // Lowercase code string, distinct from the capitalized display name returned by
        // networkName.
        return "bidmachine";
    }

    @Override
    public String networkName() {
        return "BidMachine";
    }

    @Override
    public String getSDKVersion() {
        // Version of the network SDK, as opposed to the adapter's own version from
        // MAS_VERSION_NAME below.
        return BuildConfig.SDK_VERSION_NAME;
    }

    @Override
    public String getMediationVersion() {
        return BuildConfig.MAS_VERSION_NAME;
    }

    @Override
    public Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        // Null here and in the five format methods below means no adapter class is offered for
        // that format.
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
