/*
 * Connects the MBridge ad SDK to the mediation framework as an adapter. It reports a network code
 * and version strings taken from BuildConfig, and leaves SDK initialization entirely to the base
 * class. Every ad-format hook returns null, so this adapter supplies no format adapter classes of
 * its own. Privacy flows one way: updatePrivacy runs the base logic, then copies the shared
 * helper's GDPR consent and CCPA do-not-sell flags into the SDK singleton.
 */
package com.drateno.mas.mediation.mintegral;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.mbridge.msdk.MBridgeSDK;
import com.mbridge.msdk.out.MBridgeSDKFactory;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;

public class Yodo1MasMintegralAdapter extends Yodo1MasAdapterBase {

    /**
     * Reads both flags from the helper on every call and keeps no copy, so it must run again after
     * consent changes for the SDK to see the new values.
     */
    public static void setMintegralPrivacy(@NonNull Activity activity) {
        MBridgeSDK mBridgeSDK = MBridgeSDKFactory.getMBridgeSDK();
        // Consent status: 1 = consent given, 0 = no consent
        mBridgeSDK.setConsentStatus(activity, Yodo1MasHelper.getInstance().isGDPRUserConsent() ? 1 : 0);
        // A do-not-sell value of true is passed through unchanged as do-not-track true.
        mBridgeSDK.setDoNotTrackStatus(Yodo1MasHelper.getInstance().isCCPADoNotSell());
    }

    @Override
    public String getAdvertCode() {
        return "mintegral";
    }

    @Override
    public String getSDKVersion() {
        // Comes from the BuildConfig constant, currently "16.7.61".
        return BuildConfig.SDK_VERSION_NAME;
    }

    @Override
    public String getMediationVersion() {
        return BuildConfig.MAS_VERSION_NAME;
    }

    @Override
    public void initSDK(@NonNull Activity activity, @NonNull Config config, @Nullable InitCallback callback) {
        super.initSDK(activity, config, callback);
    }

    @Override
    public void updatePrivacy() {
        super.updatePrivacy();
        // Runs after the base update and uses the activity field inherited from the base class.
        setMintegralPrivacy(currentActivity);
    }

    @Override
    protected Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        // Null here and in the hooks below means this adapter provides no class for that ad
        // format.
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
