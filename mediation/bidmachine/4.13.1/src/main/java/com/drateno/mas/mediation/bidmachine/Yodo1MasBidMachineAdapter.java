/*
 * Registers a mediation adapter under the code "bidmachine" that reports its SDK and mediation
 * versions from the BuildConfig constants and supplies no ad-format adapter, since every format
 * hook returns null.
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
        // A fixed string, identical on every call, that identifies this network to the mediation
        // base class.
        return "bidmachine";
    }

    @Override
    public String getSDKVersion() {
        // Reads the compile-time constant ("2.7.0") rather than querying the SDK at runtime.
        return BuildConfig.SDK_VERSION_NAME;
    }

    @Override
    public String getMediationVersion() {
        // The adapter's own version ("4.13.1"), kept separate from the SDK version above.
        return BuildConfig.MAS_VERSION_NAME;
    }

    /**
     * Returning null here and in the five hooks below means this adapter names no class for any ad
     * format.
     */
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
