/*
 * Describes the BidMachine network to the mediation layer through fixed identifiers and version
 * strings read from the generated build constants. Every ad-format lookup returns null, so this
 * adapter supplies no format-specific adapter class for rewarded, interstitial, native, banner,
 * rewarded-interstitial or app-open ads.
 */
package com.drateno.mas.mediation.bidmachine;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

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
        // Lowercase code, kept apart from the display name that networkName returns.
        return "bidmachine";
    }

    @NonNull
    @Override
    public String networkName() {
        return "BidMachine";
    }

    @Override
    public String getSDKVersion() {
        // Reports "3.0.0", the network SDK version, which is separate from the mediation version
        // below.
        return BuildConfig.SDK_VERSION_NAME;
    }

    @NonNull
    @Override
    public String getMediationVersion() {
        // Reports "4.14.1", the adapter's own release rather than the SDK's.
        return BuildConfig.MAS_VERSION_NAME;
    }

    @Nullable
    @Override
    public Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        // Null, which @Nullable permits, means no rewarded adapter class, and each format method
        // below returns null in the same way.
        return null;
    }

    @Nullable
    @Override
    public Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
        return null;
    }

    @Nullable
    @Override
    public Class<? extends Yodo1MasNativeAdapterBase> nativeAdapterClass() {
        return null;
    }

    @Nullable
    @Override
    public Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass() {
        return null;
    }

    @Nullable
    @Override
    public Class<? extends Yodo1MasRewardedInterstitialAdapterBase> rewardedInterstitialAdapterClass() {
        return null;
    }

    @Nullable
    @Override
    public Class<? extends Yodo1MasAppOpenAdapterBase> appOpenAdapterClass() {
        return null;
    }
}
