/*
 * Connects the IronSource SDK to the MAS mediation layer. It starts IronSource once with the
 * configured app id, pushes consent and age-restriction flags into it, forwards activity lifecycle
 * calls, and names the reward, interstitial and banner adapter classes for the base to build.
 * Rewarded-video events reach this class through one manual-load listener registered at init. They
 * are passed on to whichever reward adapter getRewardAdapter last returned. The init flag gates
 * lifecycle forwarding, so resume and pause reach IronSource only after a successful initSDK.
 */
package com.drateno.mas.mediation.ironsource;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;

public class Yodo1MasIronSourceMaxAdapter extends Yodo1MasAdapterBase {

    /**
     * Registered in initSDK. Each event goes to the current reward adapter and is dropped while
     * rewardAdapter is null, which is the case until getRewardAdapter has run.
     */
    private final RewardedVideoManualListener rewardedVideoManualListener = new RewardedVideoManualListener() {
        @Override
        public void onRewardedVideoAdReady() {
            if (rewardAdapter != null) {
                rewardAdapter.onRewardedVideoAdReady();
            }
        }

        @Override
        public void onRewardedVideoAdLoadFailed(IronSourceError ironSourceError) {
            if (rewardAdapter != null) {
                rewardAdapter.onRewardedVideoAdLoadFailed(ironSourceError);
            }
        }

        @Override
        public void onRewardedVideoAdOpened() {
            if (rewardAdapter != null) {
                rewardAdapter.onRewardedVideoAdOpened();
            }
        }

        @Override
        public void onRewardedVideoAdClosed() {
            if (rewardAdapter != null) {
                rewardAdapter.onRewardedVideoAdClosed();
            }
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            if (rewardAdapter != null) {
                rewardAdapter.onRewardedVideoAvailabilityChanged(available);
            }
        }

        @Override
        public void onRewardedVideoAdStarted() {
            if (rewardAdapter != null) {
                rewardAdapter.onRewardedVideoAdStarted();
            }
        }

        @Override
        public void onRewardedVideoAdEnded() {
            if (rewardAdapter != null) {
                rewardAdapter.onRewardedVideoAdEnded();
            }
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            if (rewardAdapter != null) {
                rewardAdapter.onRewardedVideoAdRewarded(placement);
            }
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            if (rewardAdapter != null) {
                rewardAdapter.onRewardedVideoAdShowFailed(ironSourceError);
            }
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            if (rewardAdapter != null) {
                rewardAdapter.onRewardedVideoAdClicked(placement);
            }
        }
    };

    @Override
    public String getAdvertCode() {
        return "IRONSOURCE";
    }

    @Override
    public String getSDKVersion() {
        return "7.3.1.1";
    }

    @Override
    public String getMediationVersion() {
        return "4.9.1";
    }

    // 初始化 SDK
    @Override
    public void initSDK(@NonNull Activity activity, @NonNull Config config, @Nullable InitCallback callback) {
        super.initSDK(activity, config, callback);

        // A repeat call after a successful start reports success again without touching
        // IronSource.
        if (isInitSDK()) {
            if (callback != null) {
                callback.onAdapterInitSuccessful(getAdvertCode());
            }
            return;
        }

        // In debug mode the installed log listener discards every message it receives, while
        // adapter debugging is switched on.
        if (Yodo1MasHelper.getInstance().isDebug()) {
            IronSource.setLogListener((tag, message, level) -> {
            });
            IronSource.setAdaptersDebug(true);
        }

        // A null or empty app id fails with -600001 and leaves init false, so a later call with a
        // valid config can still start the SDK.
        if (TextUtils.isEmpty(config.appId)) {
            if (callback != null) {
                callback.onAdapterInitFailed(getAdvertCode(), new Yodo1MasError(-600001, "config.appId is null"));
            }
            return;
        }

        // The flag is set before the listeners are registered and IronSource.init runs. The
        // success callback below fires without checking any result from IronSource.init.
        init = true;

        // Rewarded video is put into manual-load mode with the relay listener before
        // IronSource.init is called.
        IronSource.setManualLoadRewardedVideo(rewardedVideoManualListener);

        IronSource.addImpressionDataListener(new ImpressionDataListener() {
            @Override
            public void onImpressionSuccess(ImpressionData impressionData) {
                // Each impression is sent to analytics with network, ad unit, instance name and
                // revenue, always labelled USD.
                Yodo1MasDataAnalytics.trackAdRevenue("ironSource", impressionData.getAdNetwork(), impressionData.getAdUnit(), impressionData.getInstanceName(), impressionData.getRevenue(), "USD");
            }
        });
        // Privacy flags are pushed before init so they are already set when IronSource starts.
        updatePrivacy();
        // Only rewarded video, interstitial and banner units are initialized, matching the adapter
        // classes returned below.
        IronSource.init(activity, config.appId, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER);
        IntegrationHelper.validateIntegration(activity);

        if (callback != null) {
            callback.onAdapterInitSuccessful(getAdvertCode());
        }
    }

    /**
     * Maps the helper's GDPR consent, CCPA do-not-sell and COPPA age flags onto IronSource consent
     * and metadata. It is called from initSDK and can be called again later to refresh them.
     */
    @Override
    public void updatePrivacy() {
        super.updatePrivacy();
        IronSource.setConsent(Yodo1MasHelper.getInstance().isGDPRUserConsent());
        IronSource.setMetaData("do_not_sell", Boolean.toString(Yodo1MasHelper.getInstance().isCCPADoNotSell()));
        // The COPPA flag alone drives the child-directed key, the device-id opt-out key and every
        // per-network key below.
        boolean isAgeRestricted = Yodo1MasHelper.getInstance().isCOPPAAgeRestricted();
        IronSource.setMetaData("is_child_directed", Boolean.toString(isAgeRestricted));
        IronSource.setMetaData("is_deviceid_optout", Boolean.toString(isAgeRestricted));

        String value = isAgeRestricted ? "true" : "false";
        IronSource.setMetaData("AdMob_TFCD", value);//  google
        IronSource.setMetaData("AdMob_TFUA", value);//  google
        IronSource.setMetaData("AppLovin_AgeRestrictedUser", value);//  applovin
        // These two keys are written only when the user is age-restricted, so a later update with
        // the flag false leaves any earlier value unchanged.
        if (isAgeRestricted) {
            IronSource.setMetaData("META_Mixed_Audience", value);//  facebook
        }
        if (isAgeRestricted) {
            IronSource.setMetaData("DT_IsChild", value);
        }
        IronSource.setMetaData("InMobi_AgeRestricted", value);//  inMobi
        IronSource.setMetaData("Mintegral_COPPA", value);//  mintegral
        // This key takes "1" or "0" instead of "true"/"false"; for example, a restricted user
        // gives "1".
        String pangleValue = isAgeRestricted ? "1" : "0";
        IronSource.setMetaData("Pangle_COPPA", pangleValue);//  TT
        IronSource.setMetaData("UnityAds_coppa", value);//  unity
        IronSource.setMetaData("Vungle_coppa", value);//  Vungle
    }

    @Override
    public void onActivityResume(@NonNull Activity activity) {
        super.onActivityResume(activity);
        // Before initialization the call stops after the base handling, so IronSource is never
        // told about resume or pause for an unstarted SDK.
        if (!isInitSDK()) {
            return;
        }
        IronSource.onResume(activity);
    }

    @Override
    public void onActivityPause(@NonNull Activity activity) {
        super.onActivityPause(activity);
        if (!isInitSDK()) {
            return;
        }
        IronSource.onPause(activity);
    }

    /**
     * Holds the reward adapter last returned by getRewardAdapter. It is the target of the
     * rewarded-video relay and stays null until that method runs.
     */
    private Yodo1MasIronSourceMaxRewardAdapter rewardAdapter;

    @Override
    protected Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        return Yodo1MasIronSourceMaxRewardAdapter.class;
    }

    @Override
    public Yodo1MasRewardAdapterBase getRewardAdapter(AdId adId) {
        // The cast expects the base to return an instance of the class named in
        // rewardAdapterClass.
        rewardAdapter = (Yodo1MasIronSourceMaxRewardAdapter) super.getRewardAdapter(adId);
        return rewardAdapter;
    }

    @Override
    protected Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
        return Yodo1MasIronSourceMaxInterstitialAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasNativeAdapterBase> nativeAdapterClass() {
        // Null here, and for rewarded interstitial and app open below, means this adapter supplies
        // no class for that format.
        return null;
    }

    @Override
    public Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass() {
        return Yodo1MasIronSourceMaxBannerAdapter.class;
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
