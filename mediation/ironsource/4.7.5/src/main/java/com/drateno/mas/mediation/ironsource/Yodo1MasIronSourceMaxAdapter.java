/*
 * Sets up the IronSource SDK for rewarded video, interstitial and banner units, applies the host's
 * privacy flags to it, and forwards activity resume and pause once set up. It names the reward,
 * interstitial and banner adapter classes for the base class, and gives no native class. Rewarded
 * video runs in manual-load mode, so SDK events arrive at one listener held here and go to the
 * reward adapter last returned by getRewardAdapter. Events that come before that call are dropped.
 */
package com.drateno.mas.mediation.ironsource;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;

public class Yodo1MasIronSourceMaxAdapter extends Yodo1MasAdapterBase {

    @Override
    public String getAdvertCode() {
        return "IRONSOURCE";
    }

    @Override
    public String getSDKVersion() {
        return "7.2.2.1";
    }

    @Override
    public String getMediationVersion() {
        return "4.7.5";
    }

    @Override
    public void initSDK(@NonNull Activity activity, @NonNull Config adConfig, @Nullable InitCallback callback) {
        super.initSDK(activity, adConfig, callback);

        // Calls after a successful setup report success again without touching the SDK.
        if (isInitSDK()) {
            if (callback != null) {
                callback.onAdapterInitSuccessful(getAdvertCode());
            }
            return;
        }

        if (Yodo1MasHelper.getInstance().isDebug()) {
            // In debug mode, a log listener that discards every message is set and adapter debug
            // logging is turned on.
            IronSource.setLogListener((tag, message, logLevel) -> {
            });
            IronSource.setAdaptersDebug(true);
        }

        // A missing app id fails with -600001 and leaves init false, so a later call can try
        // again.
        if (TextUtils.isEmpty(adConfig.appId)) {
            if (callback != null) {
                Yodo1MasError error = new Yodo1MasError(-600001, "config.appId is null");
                callback.onAdapterInitFailed(getAdvertCode(), error);
            }
            return;
        }

        // init is set before the SDK call, and success is reported as soon as IronSource.init
        // returns, not on any SDK completion event.
        init = true;

        // The manual rewarded listener and the privacy values are given before IronSource.init, so
        // they are in place when the SDK starts.
        IronSource.setManualLoadRewardedVideo(rewardedVideoManualListener);

        updatePrivacy();

        IronSource.init(activity, adConfig.appId, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER);
        // Runs the SDK's integration check; its outcome does not change the success callback
        // below.
        IntegrationHelper.validateIntegration(activity);

        if (callback != null) {
            callback.onAdapterInitSuccessful(getAdvertCode());
        }
    }

    @Override
    public void updatePrivacy() {
        super.updatePrivacy();
        //gdpr, ccpa
        IronSource.setConsent(Yodo1MasHelper.getInstance().isGDPRUserConsent());
        // CCPA is passed as the string form of the boolean, so the value is "true" or "false".
        IronSource.setMetaData("do_not_sell", Boolean.toString(Yodo1MasHelper.getInstance().isCCPADoNotSell()));
        //coppa
        boolean coppaAgeRestricted = Yodo1MasHelper.getInstance().isCOPPAAgeRestricted();
        // The single COPPA flag is written to three metadata keys, so the three always agree.
        IronSource.setMetaData("is_child_directed", Boolean.toString(coppaAgeRestricted));
        IronSource.setMetaData("is_deviceid_optout", Boolean.toString(coppaAgeRestricted));
        IronSource.setMetaData("UnityAds_coppa", Boolean.toString(coppaAgeRestricted));
    }

    @Override
    public void onActivityResume(@NonNull Activity activity) {
        super.onActivityResume(activity);
        // Before setup, the SDK is not told about lifecycle changes.
        if (!isInitSDK()) return;
        IronSource.onResume(activity);
    }

    @Override
    public void onActivityPause(@NonNull Activity activity) {
        super.onActivityPause(activity);
        if (!isInitSDK()) return;
        IronSource.onPause(activity);
    }

    /**
     * Set only by getRewardAdapter; the listener below checks it for null on each event.
     */
    private Yodo1MasIronSourceMaxRewardAdapter rewardAdapter;

    @Override
    protected Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        return Yodo1MasIronSourceMaxRewardAdapter.class;
    }

    @Override
    public Yodo1MasRewardAdapterBase getRewardAdapter() {
        // The cast needs the base to return an instance of Yodo1MasIronSourceMaxRewardAdapter; any
        // other type throws ClassCastException.
        rewardAdapter = (Yodo1MasIronSourceMaxRewardAdapter) super.getRewardAdapter();
        return rewardAdapter;
    }

    @Override
    protected Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
        return Yodo1MasIronSourceMaxInterstitialAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasNativeAdapterBase> nativeAdapterClass() {
        return null;
    }

    @Override
    public Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass() {
        return Yodo1MasIronSourceMaxBannerAdapter.class;
    }

    /**
     * Each method forwards to rewardAdapter only when it is set; events that arrive with no
     * adapter are lost without notice.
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
}
