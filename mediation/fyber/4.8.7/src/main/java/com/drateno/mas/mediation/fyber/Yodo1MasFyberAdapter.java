/*
 * Plugs the Fyber SDK into mediation, for banners only. The base class gets the network code,
 * versions and per-format adapter classes from the overrides. initSDK starts the SDK once and
 * reports through the callback, and updatePrivacy forwards the helper's consent flags to the SDK.
 */
package com.drateno.mas.mediation.fyber;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;
import com.fyber.inneractive.sdk.external.InneractiveAdManager;

/**
 * Fyber (DT Exchange) network adapter. It reports the code "fyber" and supplies the banner adapter;
 * the other formats have none and return null.
 */
public class Yodo1MasFyberAdapter extends Yodo1MasAdapterBase {

    @Override
    public String getAdvertCode() {
        return "fyber";
    }

    @Override
    public String getSDKVersion() {
        // This is read from the linked SDK at run time, whereas getMediationVersion comes from
        // this adapter module's build.
        return InneractiveAdManager.getVersion();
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
        return Yodo1MasFyberBannerAdapter.class;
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

        if (!isInitSDK()) {
            // isEmpty is true for both null and "", so either value fails here.
            if (!TextUtils.isEmpty(config.appId)) {
                // Consent is pushed before initialize so the SDK starts with the current privacy
                // values.
                updatePrivacy();
                // Until the listener runs, init stays false, so another initSDK call in that time
                // starts a second initialize with its own callback.
                InneractiveAdManager.initialize(activity, config.appId, () -> {
                    Yodo1MasLog.d(TAG, "method: onInitializationCompleted, init successful");
                    // Set only from the init listener, so isInitSDK stays false until the SDK
                    // reports completion.
                    init = true;
                    if (callback != null) {
                        callback.onAdapterInitSuccessful(getAdvertCode());
                    }
                });
            } else {
                if (callback != null) {
                    // Only the callback hears of the failure. init stays false, so a later call
                    // with an app id can still initialise.
                    callback.onAdapterInitFailed(getAdvertCode(), new Yodo1MasError(-600001, "config.appId is null"));
                }
            }
        } else {
            // An adapter that is already initialised reports success again without touching the
            // SDK or pushing privacy.
            if (callback != null) {
                callback.onAdapterInitSuccessful(getAdvertCode());
            }
        }
    }

    @Override
    public void updatePrivacy() {
        super.updatePrivacy();
        // The three flags are read from Yodo1MasHelper on each call, so calling updatePrivacy
        // after consent changes pushes the new values to the SDK.
        InneractiveAdManager.setGdprConsent(Yodo1MasHelper.getInstance().isGDPRUserConsent());
        InneractiveAdManager.setCcpaDoNotSell(Yodo1MasHelper.getInstance().isCCPADoNotSell());
        InneractiveAdManager.setChildDirected(Yodo1MasHelper.getInstance().isCOPPAAgeRestricted());
    }
}
