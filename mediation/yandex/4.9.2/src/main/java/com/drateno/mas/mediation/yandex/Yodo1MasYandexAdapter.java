/*
 * Registers the Yandex mobile ads SDK as one mediation network. It reports the code "yandex", the
 * SDK version read from the Yandex library and the mediation version from BuildConfig. It hands
 * out the reward, interstitial and banner adapter classes, and returns null for native,
 * rewarded-interstitial and app-open, so those formats get no Yandex adapter from this class.
 * initSDK starts the Yandex SDK once, applies GDPR consent when startup completes, and only then
 * reports success.
 */
package com.drateno.mas.mediation.yandex;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.common.MobileAds;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;

public class Yodo1MasYandexAdapter extends Yodo1MasAdapterBase {
    @Override
    public String getAdvertCode() {
        return "yandex";
    }

    @Override
    public String getSDKVersion() {
        return MobileAds.getLibraryVersion();
    }

    @Override
    public String getMediationVersion() {
        return BuildConfig.MAS_VERSION_NAME;
    }

    @Override
    protected Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        return Yodo1MasYandexRewardAdapter.class;
    }

    @Override
    protected Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
        return Yodo1MasYandexInterstitialAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasNativeAdapterBase> nativeAdapterClass() {
        return null;
    }

    @Override
    public Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass() {
        return Yodo1MasYandexBannerAdapter.class;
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

        // On the first pass, init is set and the Yandex startup begins. Success is reported only
        // from the completion listener, never right after initialize returns.
        if (!isInitSDK()) {
            init = true;
            MobileAds.initialize(activity, () -> {
                Yodo1MasLog.d(TAG, "method: onInitializationCompleted, init successful");
                // Consent is pushed after startup completes, so the Yandex SDK receives it once it
                // is running.
                updatePrivacy();

                if (callback != null) {
                    callback.onAdapterInitSuccessful(getAdvertCode());
                }
            });
        } else {
            // When isInitSDK already reports true, success is reported at once and the SDK is not
            // initialised a second time.
            if (callback != null) {
                callback.onAdapterInitSuccessful(getAdvertCode());
            }
        }
    }

    @Override
    public void updatePrivacy() {
        super.updatePrivacy();
        // The helper's GDPR consent flag is forwarded to Yandex after the base privacy update,
        // both here and after startup.
        MobileAds.setUserConsent(Yodo1MasHelper.getInstance().isGDPRUserConsent());
    }
}
