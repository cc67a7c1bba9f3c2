/*
 * Connects the Mintegral network, through its MBridge SDK, to the mediation base class. It reports
 * a fixed network code and version strings and hands initialisation to the base unchanged. After
 * each base privacy update it pushes the helper's current GDPR consent and CCPA do-not-sell flags
 * to the MBridge SDK singleton. All six ad-format class getters return null.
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
     * Static, so it can run without an adapter instance. It reads the helper singleton on every
     * call, so repeated calls send the latest flags.
     */
    public static void setMintegralPrivacy(@NonNull Activity activity) {
        MBridgeSDK sdk = MBridgeSDKFactory.getMBridgeSDK();
        // 1 = personalized consent given, 0 = not given
        int consentStatus = 0;
        // Consent stays 0 unless the helper reports GDPR consent, so an unset or refused consent
        // is sent as not given.
        if (Yodo1MasHelper.getInstance().isGDPRUserConsent()) {
            consentStatus = 1;
        }

        sdk.setConsentStatus(activity, consentStatus);
        // The CCPA do-not-sell flag is passed straight through as the SDK's do-not-track status,
        // so true means do not track.
        sdk.setDoNotTrackStatus(Yodo1MasHelper.getInstance().isCCPADoNotSell());
    }

    @Override
    public String getAdvertCode() {
        // Fixed lowercase network code for this adapter.
        return "mintegral";
    }

    @Override
    public String getSDKVersion() {
        // Matches BuildConfig.SDK_VERSION_NAME; change both together.
        return "16.4.81";
    }

    @Override
    public String getMediationVersion() {
        // Matches BuildConfig.MAS_VERSION_NAME; change both together.
        return "4.10.1";
    }

    /**
     * Like the other five format getters below, this returns null rather than an adapter class.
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

    @Override
    public void initSDK(@NonNull Activity activity, @NonNull Config config, @Nullable InitCallback callback) {
        // Only delegates; this override sets no privacy flags itself.
        super.initSDK(activity, config, callback);
    }

    @Override
    public void updatePrivacy() {
        super.updatePrivacy();

        // Runs after the base privacy update and pushes the helper's current GDPR and CCPA flags
        // to the SDK.
        setMintegralPrivacy(currentActivity);
    }
}
