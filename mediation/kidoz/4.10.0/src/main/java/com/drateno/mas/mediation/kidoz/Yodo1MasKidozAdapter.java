/*
 * Describes the Kidoz network to the mediation framework by reporting a fixed network code, the
 * Kidoz SDK version read at runtime and this module's build version. Every method for the six ad
 * formats returns null, so this adapter names no ad-format class of its own.
 */
package com.drateno.mas.mediation.kidoz;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.kidoz.sdk.api.KidozSDK;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;

public class Yodo1MasKidozAdapter extends Yodo1MasAdapterBase {

    @NonNull
    @Override
    public String getAdvertCode() {
        return "kidoz";
    }

    @NonNull
    @Override
    public String getSDKVersion() {
        // This is read from the linked Kidoz library on each call, so it tracks the SDK actually
        // packaged rather than the SDK_VERSION_NAME constant in BuildConfig.
        return KidozSDK.getSDKVersion();
    }

    @NonNull
    @Override
    public String getMediationVersion() {
        // This comes from the generated BuildConfig, so it changes only when the module is rebuilt
        // with a new version name.
        return BuildConfig.MAS_VERSION_NAME;
    }

    @Nullable
    @Override
    protected Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        // This null and the nulls returned below mean no class is supplied for that format, so
        // callers must handle null, as the @Nullable marks require.
        return null;
    }

    @Nullable
    @Override
    protected Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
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
    protected Class<? extends Yodo1MasRewardedInterstitialAdapterBase> rewardedInterstitialAdapterClass() {
        return null;
    }

    @Nullable
    @Override
    protected Class<? extends Yodo1MasAppOpenAdapterBase> appOpenAdapterClass() {
        return null;
    }
}
