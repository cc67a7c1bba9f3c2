/*
 * Plugs the myTarget SDK into mediation, for banners only. The overrides give the base class its
 * code, versions and banner adapter class. initSDK starts the SDK on the first call, and
 * updatePrivacy forwards the helper's consent flags. The adapter has no failure path: every call
 * ends with a success callback.
 */
package com.drateno.mas.mediation.mytarget;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;
import com.my.target.common.MyTargetManager;
import com.my.target.common.MyTargetVersion;

/**
 * myTarget network adapter. It reports the code "mytarget" and supplies the banner adapter; the
 * other formats have none and return null. myTarget needs no app id: ads are found by slot id.
 */
public class Yodo1MasMyTargetAdapter extends Yodo1MasAdapterBase {

    @Override
    public String getAdvertCode() {
        return "mytarget";
    }

    @Override
    public String getSDKVersion() {
        // This is the version reported by the linked myTarget SDK; getMediationVersion instead
        // comes from this adapter module's build.
        return MyTargetVersion.VERSION;
    }

    @Override
    public String getMediationVersion() {
        return BuildConfig.MAS_VERSION_NAME;
    }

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
        return Yodo1MasMyTargetBannerAdapter.class;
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
        super.initSDK(activity, config, callback);

        // On a repeat call the SDK is not initialised again, and privacy is not pushed again here.
        if (!isInitSDK()) {
            // Consent is pushed before init so the SDK starts with the current privacy values.
            updatePrivacy();
            // Only the activity is needed; no app id is read from config, unlike in the Fyber
            // adapter.
            MyTargetManager.initSdk(activity);
            // The SDK init returns nothing to wait for, so success is reported straight away.
            init = true;
            Yodo1MasLog.d(TAG, "method: initSDK, init successful");
        }
        // This is reached on both the first and later calls, so a repeated initSDK also gets
        // success. Unlike Fyber, there is no failure branch.
        if (callback != null) {
            callback.onAdapterInitSuccessful(getAdvertCode());
        }
    }

    @Override
    public void updatePrivacy() {
        super.updatePrivacy();
        // The flags are read from Yodo1MasHelper on each call, so a later updatePrivacy pushes any
        // changed consent to the SDK.
        MyTargetManager.setGdprConsent(Yodo1MasHelper.getInstance().isGDPRUserConsent());
        MyTargetManager.setCcpaDoNotSell(Yodo1MasHelper.getInstance().isCCPADoNotSell());
        MyTargetManager.setChildDirected(Yodo1MasHelper.getInstance().isCOPPAAgeRestricted());
    }
}
