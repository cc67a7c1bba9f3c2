/*
 * Identifies a mediation network adapter by a fixed lowercase code and a display name, and reports
 * its SDK and mediation versions from the generated build constants. None of its six ad-format
 * methods supplies an adapter class; each returns null.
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
        // The lowercase code is distinct from the capitalised display name returned by
        // networkName.
        return "bidmachine";
    }

    @Override
    public String networkName() {
        return "BidMachine";
    }

    @Override
    public String getSDKVersion() {
        // Reads the generated SDK version constant, 3.3.0, which differs from the 4.16.1 mediation
        // version returned by getMediationVersion.
        return BuildConfig.SDK_VERSION_NAME;
    }

    @Override
    public String getMediationVersion() {
        return BuildConfig.MAS_VERSION_NAME;
    }

    @Override
    public Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        // Null here, as in the five format methods below, means no class is supplied for this ad
        // format.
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
