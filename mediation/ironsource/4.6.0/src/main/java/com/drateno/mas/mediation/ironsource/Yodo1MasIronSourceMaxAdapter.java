/*
 * Connects the ironSource SDK to the mediation layer for rewarded video and interstitial ads.
 * Banner work goes to a separate banner adapter that this class builds and links back to itself.
 * initSDK must run first: it registers the two listener fields with IronSource, calls
 * IronSource.init, applies the privacy flags, then starts the first reward and interstitial loads.
 * After that, control returns through the listeners, which turn ironSource events into mediation
 * callbacks and request a new load after a close or a failure. Readiness checks ask IronSource
 * directly rather than a local flag, and an optional arg_placement key in the show argument picks
 * the ironSource placement.
 */
package com.drateno.mas.mediation.ironsource;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.Yodo1MasBannerAdapterBase;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adapter that runs ironSource rewarded and interstitial ads under Drateno MAS; banners are handled
 * by the separate adapter built in getYodo1MasBannerAdapter.
 */
public class Yodo1MasIronSourceMaxAdapter extends Yodo1MasAdapterBase {
    /**
     * Identifier passed in each init success or failure callback in this class, and copied into
     * the banner adapter by getYodo1MasBannerAdapter.
     */
    @Override
    public String getAdvertCode() {
        return "IRONSOURCE";
    }

    /**
     * Fixed string, not read from the SDK at run time; getYodo1MasBannerAdapter copies it into the
     * banner adapter.
     */
    @Override
    public String getSDKVersion() {
        return "7.2.0";
    }

    @Override
    public String getMediationVersion() {
        return "4.6.0";
    }

    /**
     * A second call after a successful init reports success at once and does not touch IronSource
     * again. Within a first call, the listeners are registered before IronSource.init, privacy is
     * applied after init, and only then are the first loads requested.
     */
    @Override
    public void initSDK(@NonNull Activity activity, @NonNull Config config, @Nullable InitCallback callback) {
        super.initSDK(activity, config, callback);

        // An adapter that is already initialised still reports success, so a repeated init request
        // does not appear as a failure.
        if (isInitSDK()) {
            if (null != callback) {
                callback.onAdapterInitSuccessful(getAdvertCode());
            }
            return;
        }

        if (Yodo1MasHelper.getInstance().isDebug()) {
            IronSource.setLogListener((tag, message, logLevel) -> {

            });
            IronSource.setAdaptersDebug(true);
        }

        // TextUtils.isEmpty catches both null and empty app ids. The method returns before init is
        // set and before IronSource.init runs, so nothing is started and the caller gets -600001.
        if (TextUtils.isEmpty(config.appId)) {
            if (null != callback) {
                callback.onAdapterInitFailed(getAdvertCode(), new Yodo1MasError(-600001, "config.appId is null"));
            }
            return;
        }
        init = true;

        IronSource.setRewardedVideoListener(rewardListener);
        IronSource.setInterstitialListener(interstitialListener);
        // All three ad units are initialised here, BANNER included. Banners are then loaded by
        // Yodo1MasIronSourceMaxBannerAdapter through the same static IronSource API.
        IronSource.init(activity, config.appId,
                IronSource.AD_UNIT.REWARDED_VIDEO,
                IronSource.AD_UNIT.INTERSTITIAL,
                IronSource.AD_UNIT.BANNER);

        // ironSource's integration check runs only when the helper is in debug mode.
        if (Yodo1MasHelper.getInstance().isDebug()) {
            IntegrationHelper.validateIntegration(activity);
        }

        // Privacy flags are pushed before the first load requests below.
        updatePrivacy();

        // The first loads start right away so an ad can be ready by the first show. Later loads
        // are triggered from the listeners after a close or a failure.
        loadRewardAdvert();
        loadInterstitialAdvert();

        if (null != callback) {
            callback.onAdapterInitSuccessful(getAdvertCode());
        }
    }

    /**
     * Maps the three consent flags held by Yodo1MasHelper onto ironSource. GDPR consent goes
     * through setConsent, while CCPA and COPPA become metadata strings; for example, a user who
     * opted out of sale sends do_not_sell = "true". Unlike the lifecycle methods, this does not
     * check isInitSDK.
     */
    @Override
    public void updatePrivacy() {
        super.updatePrivacy();

        IronSource.setConsent(Yodo1MasHelper.getInstance().isGDPRUserConsent());
        IronSource.setMetaData("do_not_sell", Boolean.toString(Yodo1MasHelper.getInstance().isCCPADoNotSell()));
        IronSource.setMetaData("is_child_directed", Boolean.toString(Yodo1MasHelper.getInstance().isCOPPAAgeRestricted()));
    }

    /**
     * Resume and pause are forwarded to IronSource only once isInitSDK reports true.
     */
    @Override
    public void onActivityResume(@NonNull Activity activity) {
        super.onActivityResume(activity);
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
     * Readiness comes from ironSource's own availability state, not from a field in this class;
     * the result of the base call is not used.
     */
    @Override
    public boolean isRewardAdvertLoaded() {
        super.isRewardAdvertLoaded();

        return IronSource.isRewardedVideoAvailable();
    }

    /**
     * Shows only when isCanShow allows it for this callback. The outcome arrives later through
     * rewardListener, not through a return value.
     */
    @Override
    public void showRewardAdvert(@NonNull Activity activity, @Nullable JSONObject arg, @Nullable AdvertCallback callback) {
        super.showRewardAdvert(activity, arg, callback);

        if (isCanShow(Yodo1Mas.AdType.Reward, callback)) {
            String method = "showRewardAdvert";
            String message = "method: " + method + ", loading reward ad...";
            Log.d(TAG, message);

            String placementName = null;
            if (null != arg) {
                if (arg.has("arg_placement")) {
                    // A JSON error leaves placementName null. In that case, and also for
                    // {"arg_placement": ""}, the empty check below falls back to the no-argument
                    // show, which uses ironSource's default placement.
                    try {
                        placementName = arg.getString("arg_placement");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!TextUtils.isEmpty(placementName)) {
                IronSource.showRewardedVideo(placementName);
            } else {
                IronSource.showRewardedVideo();
            }
        }
    }

    @Override
    public boolean isInterstitialAdvertLoaded() {
        super.isInterstitialAdvertLoaded();

        return IronSource.isInterstitialReady();
    }

    /**
     * loadInterstitial asks ironSource to fetch one interstitial. The outcome arrives at
     * onInterstitialAdReady or onInterstitialAdLoadFailed in interstitialListener.
     */
    @Override
    public void loadInterstitialAdvert(@NonNull Activity activity) {
        super.loadInterstitialAdvert(activity);

        if (!isInitSDK()) {
            return;
        }

        String method = "loadInterstitialAdvert";
        String message = "method: " + method + ", loading interstitial ad...";
        Log.d(TAG, message);

        IronSource.loadInterstitial();
    }

    @Override
    public void showInterstitialAdvert(@NonNull Activity activity, @Nullable JSONObject arg, @Nullable AdvertCallback callback) {
        super.showInterstitialAdvert(activity, arg, callback);

        if (isCanShow(Yodo1Mas.AdType.Interstitial, callback)) {
            String method = "showInterstitialAdvert";
            String message = "method: " + method + ", show interstitial ad...";
            Log.d(TAG, message);

            // Same placement rule as the reward show: a missing, empty or unreadable arg_placement
            // falls back to the default placement.
            String placementName = null;
            if (null != arg) {
                if (arg.has("arg_placement")) {
                    try {
                        placementName = arg.getString("arg_placement");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            if (!TextUtils.isEmpty(placementName)) {
                IronSource.showInterstitial(placementName);
            } else {
                IronSource.showInterstitial();
            }
        }
    }

    /**
     * Builds a fresh banner adapter on each call and copies this adapter's banner ids, code and
     * versions into it. relateAdapter lets the banner adapter check this adapter's isInitSDK
     * before it loads.
     */
    @Override
    public Yodo1MasBannerAdapterBase getYodo1MasBannerAdapter() {
        Yodo1MasIronSourceMaxBannerAdapter bannerAdapter = new Yodo1MasIronSourceMaxBannerAdapter();
        // The list is cleared first so the new adapter holds exactly this adapter's banner ids and
        // nothing it started with.
        bannerAdapter.bannerAdIds.clear();
        bannerAdapter.bannerAdIds.addAll(bannerAdIds);
        bannerAdapter.relateAdapter = this;
        bannerAdapter.advertCode = getAdvertCode();
        bannerAdapter.sdkVersion = getSDKVersion();
        bannerAdapter.mediationVersion = getMediationVersion();
        return bannerAdapter;
    }

    /**
     * Registered in initSDK. Opened, closed, rewarded and show-failed events become mediation
     * callbacks; availability changes, start, end and click are only logged. No rewarded
     * load-failure event is handled here.
     */
    private final RewardedVideoListener rewardListener = new RewardedVideoListener() {
        @Override
        public void onRewardedVideoAdOpened() {
            String method = "onRewardedVideoAdOpened";
            String message = "method: " + method;
            Log.d(TAG, message);

            callback(Yodo1MasAdEvent.CODE_OPENED, Yodo1Mas.AdType.Reward, TAG + ":{" + message + "}");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            String method = "onRewardedVideoAdClosed";
            String message = "method: " + method;
            Log.d(TAG, message);

            callback(Yodo1MasAdEvent.CODE_CLOSED, Yodo1Mas.AdType.Reward, TAG + ":{" + message + "}");

            // The new rewarded load is requested after the close is reported, so the next show can
            // use a fresh ad.
            loadRewardAdvert();
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            String method = "onRewardedVideoAvailabilityChanged";
            String message = "method: " + method + ", changed: " + available;
            Log.d(TAG, message);

        }

        @Override
        public void onRewardedVideoAdStarted() {
            String method = "onRewardedVideoAdStarted";
            String message = "method: " + method;
            Log.d(TAG, message);
        }

        @Override
        public void onRewardedVideoAdEnded() {
            String method = "onRewardedVideoAdEnded";
            String message = "method: " + method;
            Log.d(TAG, message);
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            String method = "onRewardedVideoAdRewarded";
            String message = "method: " + method + ", placement: " + placement.getPlacementName();
            Log.d(TAG, message);

            // The reward-earned event is reported separately from close.
            callback(Yodo1MasAdEvent.CODE_REWARD_EARNED, Yodo1Mas.AdType.Reward, TAG + ":{" + message + "}");
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError adError) {
            String method = "onRewardedVideoAdShowFailed";
            String message = "method: " + method + ", error: " + adError.toString();
            Log.d(TAG, message);

            // Show failures for both ad types use -600201, with ironSource's own code and message
            // passed alongside. nextReward runs before the reload, and the reload is immediate
            // rather than delayed.
            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + message + "}");
            callbackDisplayError(error, Yodo1Mas.AdType.Reward, adError.getErrorCode(), adError.getErrorMessage());

            nextReward();
            loadRewardAdvert();
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            String method = "onRewardedVideoAdClicked";
            String message = "method: " + method + ", placement: " + placement.getPlacementName();
            Log.d(TAG, message);
        }
    };

    /**
     * Registered in initSDK. Load failure, open, close and show failure reach the mediation layer;
     * ready, show success and click are only logged.
     */
    private final InterstitialListener interstitialListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            String method = "onInterstitialAdReady";
            String message = "method: " + method;
            Log.d(TAG, message);
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError adError) {
            String method = "onInterstitialAdLoadFailed";
            String message = "method: " + method + ", error: " + adError.toString();
            Log.d(TAG, message);

            // Load failures report -600202 through the plain error callback. nextInterstitial
            // runs, then the reload goes through loadInterstitialAdvertDelayed rather than the
            // immediate load used after a close or a show failure.
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
            callback(error, Yodo1Mas.AdType.Interstitial);

            nextInterstitial();
            loadInterstitialAdvertDelayed();
        }

        @Override
        public void onInterstitialAdOpened() {
            String method = "onInterstitialAdOpened";
            String message = "method: " + method;
            Log.d(TAG, message);

            callback(Yodo1MasAdEvent.CODE_OPENED, Yodo1Mas.AdType.Interstitial, TAG + ":{" + message + "}");
        }

        @Override
        public void onInterstitialAdClosed() {
            String method = "onInterstitialAdClosed";
            String message = "method: " + method;
            Log.d(TAG, message);

            callback(Yodo1MasAdEvent.CODE_CLOSED, Yodo1Mas.AdType.Interstitial, TAG + ":{" + message + "}");

            // The new load is requested after the close callback, so the next interstitial show
            // can find a ready ad.
            loadInterstitialAdvert();
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            String method = "onInterstitialAdShowSucceeded";
            String message = "method: " + method;
            Log.d(TAG, message);
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError adError) {
            String method = "onInterstitialAdShowFailed";
            String message = "method: " + method + ", error: " + adError.toString();
            Log.d(TAG, message);

            // Like the reward show failure, this reports -600201 with ironSource's code and
            // message. It moves on with nextInterstitial and reloads immediately.
            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + message + "}");
            callbackDisplayError(error, Yodo1Mas.AdType.Interstitial, adError.getErrorCode(), adError.getErrorMessage());

            nextInterstitial();
            loadInterstitialAdvert();
        }

        @Override
        public void onInterstitialAdClicked() {
            String method = "onInterstitialAdClicked";
            String message = "method: " + method;
            Log.d(TAG, message);
        }
    };
}
