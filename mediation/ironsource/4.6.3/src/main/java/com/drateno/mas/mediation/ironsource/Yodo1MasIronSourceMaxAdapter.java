/*
 * Connects the IronSource SDK to the Yodo1Mas mediation base class for rewarded video and
 * interstitial ads, and hands banners to a separate banner adapter. initSDK applies privacy flags,
 * registers the two listener fields, starts IronSource for three ad units and then requests a
 * rewarded and an interstitial ad. The listeners turn IronSource callbacks into base-class
 * tracking, event and error callbacks, call nextReward or nextInterstitial on failures and request
 * the next ad. The isRewarded flag is shared between the reward and close callbacks of the
 * rewarded listener, so a reward is only reported when the ad closes.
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
import com.ironsource.mediationsdk.logger.IronSourceLogger;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.Yodo1MasBannerAdapterBase;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1MasIronSourceMaxAdapter extends Yodo1MasAdapterBase {

    /**
     * Written only by onRewardedVideoAdRewarded and read and cleared only by
     * onRewardedVideoAdClosed.
     */
    private boolean isRewarded = false;

    @Override
    public String getAdvertCode() {
        // Sent to the init callbacks and copied into the banner adapter built by
        // getYodo1MasBannerAdapter.
        return "IRONSOURCE";
    }

    @Override
    public String getSDKVersion() {
        return BuildConfig.SDK_VERSION_NAME;
    }

    @Override
    public String getMediationVersion() {
        return BuildConfig.MAS_VERSION_NAME;
    }

    /**
     * The super call runs before any check. An initialized adapter reports success again without
     * touching IronSource. A missing appId fails with -600001 before init is set. Otherwise setup,
     * IronSource.init and the first loads run in that order, and success is reported at the end.
     */
    @Override
    public void initSDK(@NonNull Activity activity, @NonNull Config configuration, @Nullable InitCallback callback) {
        super.initSDK(activity, configuration, callback);

        if (isInitSDK()) {
            if (null != callback) {
                callback.onAdapterInitSuccessful(getAdvertCode());
            }
            return;
        }

        // In debug mode adapter debugging is turned on and a log listener is installed before
        // IronSource.init.
        if (Yodo1MasHelper.getInstance().isDebug()) {
            IronSource.setLogListener(new LogListener() {
                @Override
                public void onLog(IronSourceLogger.IronSourceTag ironSourceTag, String message, int logLevel) {

                }
            });
            IronSource.setAdaptersDebug(true);
        }

        // An empty or null appId stops here, so no listener is registered and IronSource.init is
        // never called on this path.
        if (TextUtils.isEmpty(configuration.appId)) {
            if (null != callback) {
                callback.onAdapterInitFailed(getAdvertCode(), new Yodo1MasError(-600001, "config.appId is null"));
            }
            return;
        }

        // The listeners and privacy flags are set before IronSource.init so they are in place when
        // the SDK starts.
        init = true;

        // 设置激励视频监听
        IronSource.setManualLoadRewardedVideo(rewardedVideoManualListener);
        // 设置插页广告监听
        IronSource.setInterstitialListener(interstitialListener);
        // 更新隐私
        updatePrivacy();

        // A single app key starts all three ad units; banner loading itself is done through
        // Yodo1MasIronSourceMaxBannerAdapter.
        IronSource.init(activity, configuration.appId,
                IronSource.AD_UNIT.REWARDED_VIDEO,
                IronSource.AD_UNIT.INTERSTITIAL,
                IronSource.AD_UNIT.BANNER);

        // IronSource's integration helper checks the integration for this activity and reports the
        // result in the log.
        IntegrationHelper.validateIntegration(activity);

        // One rewarded and one interstitial request are issued right after init, so ads can be
        // ready before the first show call.
        loadRewardAdvert();
        loadInterstitialAdvert();

        // Success here means setup ran; whether ads actually load is reported later through the
        // listeners.
        if (null != callback) {
            callback.onAdapterInitSuccessful(getAdvertCode());
        }
    }

    /**
     * Maps the three helper flags to IronSource: GDPR consent to setConsent, CCPA to the
     * do_not_sell key and COPPA to two keys. Metadata values are passed as the strings "true" or
     * "false". initSDK calls this before IronSource.init.
     */
    @Override
    public void updatePrivacy() {
        super.updatePrivacy();

        //GDPR
        IronSource.setConsent(Yodo1MasHelper.getInstance().isGDPRUserConsent());
        //CCPA
        IronSource.setMetaData("do_not_sell", Boolean.toString(Yodo1MasHelper.getInstance().isCCPADoNotSell()));
        //COPPA
        boolean coppa = Yodo1MasHelper.getInstance().isCOPPAAgeRestricted();
        // One COPPA value drives both keys, so an age-restricted user is marked child-directed and
        // opted out of device id in the same call.
        IronSource.setMetaData("is_child_directed", Boolean.toString(coppa));
        IronSource.setMetaData("is_deviceid_optout", Boolean.toString(coppa));
    }

    @Override
    public void onActivityResume(@NonNull Activity activity) {
        super.onActivityResume(activity);
        // Lifecycle events are forwarded to IronSource only after init; before that only the base
        // class sees them.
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

    @Override
    public boolean isRewardAdvertLoaded() {
        // The base result is ignored; availability comes from IronSource alone.
        super.isRewardAdvertLoaded();
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public void loadRewardAdvert(@NonNull Activity activity) {
        super.loadRewardAdvert(activity);
        // Requests before init are dropped. Because initSDK uses setManualLoadRewardedVideo,
        // rewarded ads load only when loadRewardedVideo is called here.
        if (!isInitSDK()) {
            return;
        }
        IronSource.loadRewardedVideo();
    }

    @Override
    public void showRewardAdvert(@NonNull Activity activity, @Nullable JSONObject parameters, @Nullable AdvertCallback callback) {
        super.showRewardAdvert(activity, parameters, callback);
        // isCanShow decides whether to go on and is given the callback.
        if (!isCanShow(Yodo1Mas.AdType.Reward, callback)) {
            return;
        }

        String message = "method: showRewardAdvert, loading reward ad...";
        Log.d(TAG, message);

        // The placement comes from the optional "arg_placement" parameter. Example:
        // {"arg_placement":"Home"} shows with placement "Home", while null parameters, {} or
        // {"arg_placement":""} use the default placement. If getString throws, the stack trace is
        // printed and the default is used.
        String placementName = null;
        if (null != parameters && parameters.has("arg_placement")) {
            try {
                placementName = parameters.getString("arg_placement");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(placementName)) {
            IronSource.showRewardedVideo(placementName);
        } else {
            IronSource.showRewardedVideo();
        }
    }

    @Override
    public boolean isInterstitialAdvertLoaded() {
        super.isInterstitialAdvertLoaded();
        return IronSource.isInterstitialReady();
    }

    @Override
    public void loadInterstitialAdvert(@NonNull Activity activity) {
        super.loadInterstitialAdvert(activity);
        if (!isInitSDK()) {
            return;
        }
        String message = "method: loadInterstitialAdvert, loading interstitial ad...";
        Log.d(TAG, message);

        IronSource.loadInterstitial();
    }

    @Override
    public void showInterstitialAdvert(@NonNull Activity activity, @Nullable JSONObject parameters, @Nullable AdvertCallback callback) {
        super.showInterstitialAdvert(activity, parameters, callback);
        // isCanShow decides whether to go on and is given the callback.
        if (!isCanShow(Yodo1Mas.AdType.Interstitial, callback)) {
            return;
        }

        String message = "method: showInterstitialAdvert, show interstitial ad...";
        Log.d(TAG, message);

        // Placement handling is the same as in showRewardAdvert: a non-empty "arg_placement" value
        // is used, otherwise the default interstitial placement.
        String placementName = null;
        if (null != parameters && parameters.has("arg_placement")) {
            try {
                placementName = parameters.getString("arg_placement");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        if (!TextUtils.isEmpty(placementName)) {
            IronSource.showInterstitial(placementName);
        } else {
            IronSource.showInterstitial();
        }
    }

    /**
     * Each call builds a new banner adapter. The list is cleared before addAll so it holds exactly
     * this adapter's banner ids, and the adapter gets a link back to this instance plus the same
     * code and version strings.
     */
    @Override
    public Yodo1MasBannerAdapterBase getYodo1MasBannerAdapter() {
        Yodo1MasIronSourceMaxBannerAdapter bannerAdapter = new Yodo1MasIronSourceMaxBannerAdapter();
        bannerAdapter.bannerAdIds.clear();
        bannerAdapter.bannerAdIds.addAll(bannerAdIds);
        bannerAdapter.relateAdapter = this;
        bannerAdapter.advertCode = getAdvertCode();
        bannerAdapter.sdkVersion = getSDKVersion();
        bannerAdapter.mediationVersion = getMediationVersion();
        return bannerAdapter;
    }

    /**
     * Turns IronSource rewarded events into base-class calls. Only ready, load failure, open,
     * close, reward and show failure have effects; the other callbacks only log.
     */
    private final RewardedVideoManualListener rewardedVideoManualListener = new RewardedVideoManualListener() {
        @Override
        public void onRewardedVideoAdReady() {
            String message = "method: onRewardedVideoAdReady";
            Log.d(TAG, message);
            trackAdRequestSuccessed(Yodo1Mas.AdType.Reward);
        }

        @Override
        public void onRewardedVideoAdLoadFailed(IronSourceError ironSourceError) {
            String message = "method: onRewardedVideoAdLoadFailed, error: " + ironSourceError.toString();
            Log.d(TAG, message);

            // A load failure is tracked with IronSource's own code and message, and the caller
            // gets -600202. nextReward runs before the reload, and the reload goes through the
            // delayed variant, unlike the immediate reload after a show failure.
            trackAdRequestFailed(Yodo1Mas.AdType.Reward, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());

            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
            callback(error, Yodo1Mas.AdType.Reward);

            nextReward();
            loadRewardAdvertDelayed();
        }

        @Override
        public void onRewardedVideoAdOpened() {
            String message = "method: onRewardedVideoAdOpened";
            Log.d(TAG, message);

            // Opening the rewarded ad is reported as CODE_OPENED.
            callback(Yodo1MasAdEvent.CODE_OPENED, Yodo1Mas.AdType.Reward, TAG + ":{" + message + "}");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            String message = "method: onRewardedVideoAdClosed";
            Log.d(TAG, message);

            // The reward event is sent only if onRewardedVideoAdRewarded fired before this close,
            // and always ahead of the close event. The flag is cleared so the next ad cannot
            // inherit a reward.
            if (isRewarded) {
                callback(Yodo1MasAdEvent.CODE_REWARD_EARNED, Yodo1Mas.AdType.Reward, TAG + ":{" + message + "}");
                isRewarded = false;
            }

            callback(Yodo1MasAdEvent.CODE_CLOSED, Yodo1Mas.AdType.Reward, TAG + ":{" + message + "}");

            // A new rewarded ad is requested right after close, so one can be ready for the next
            // show.
            loadRewardAdvert();
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            String message = "method: onRewardedVideoAvailabilityChanged, changed: " + available;
            Log.d(TAG, message);
        }

        @Override
        public void onRewardedVideoAdStarted() {
            String message = "method: onRewardedVideoAdStarted";
            Log.d(TAG, message);
        }

        @Override
        public void onRewardedVideoAdEnded() {
            String message = "method: onRewardedVideoAdEnded";
            Log.d(TAG, message);
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            String message = "method: onRewardedVideoAdRewarded, placement: " + placement.getPlacementName();
            Log.d(TAG, message);

            // Only the flag is set here; the reward event itself is sent from
            // onRewardedVideoAdClosed.
            isRewarded = true;
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError ironSourceError) {
            String message = "method: onRewardedVideoAdShowFailed, error: " + ironSourceError.toString();
            Log.d(TAG, message);

            // Show failures use -600201, and callbackDisplayError also gets IronSource's code and
            // message. After nextReward a new ad is requested without delay.
            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + message + "}");
            callbackDisplayError(error, Yodo1Mas.AdType.Reward, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());

            nextReward();
            loadRewardAdvert();
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            String message = "method: onRewardedVideoAdClicked, placement: " + placement.getPlacementName();
            Log.d(TAG, message);
        }
    };

    /**
     * Turns IronSource interstitial events into base-class calls with the same error codes and
     * reload pattern as the rewarded listener. Only ready, load failure, close, show success and
     * show failure have effects.
     */
    private final InterstitialListener interstitialListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            String message = "method: onInterstitialAdReady";
            Log.d(TAG, message);
            trackAdRequestSuccessed(Yodo1Mas.AdType.Interstitial);
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError adError) {
            String message = "method: onInterstitialAdLoadFailed, error: " + adError.toString();
            Log.d(TAG, message);

            // Like the rewarded case: tracked, reported as -600202, nextInterstitial, then a
            // delayed reload.
            trackAdRequestFailed(Yodo1Mas.AdType.Interstitial, adError.getErrorCode(), adError.getErrorMessage());

            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
            callback(error, Yodo1Mas.AdType.Interstitial);

            nextInterstitial();
            loadInterstitialAdvertDelayed();
        }

        @Override
        public void onInterstitialAdOpened() {
            String message = "method: onInterstitialAdOpened";
            Log.d(TAG, message);
        }

        @Override
        public void onInterstitialAdClosed() {
            String message = "method: onInterstitialAdClosed";
            Log.d(TAG, message);

            callback(Yodo1MasAdEvent.CODE_CLOSED, Yodo1Mas.AdType.Interstitial, TAG + ":{" + message + "}");

            // A new interstitial is requested right after close.
            loadInterstitialAdvert();
        }

        // The interstitial opened event is sent on show success, not on onInterstitialAdOpened.
        @Override
        public void onInterstitialAdShowSucceeded() {
            String message = "method: onInterstitialAdShowSucceeded";
            Log.d(TAG, message);

            callback(Yodo1MasAdEvent.CODE_OPENED, Yodo1Mas.AdType.Interstitial, TAG + ":{" + message + "}");
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError adError) {
            String message = "method: onInterstitialAdShowFailed, error: " + adError.toString();
            Log.d(TAG, message);

            // A show failure is reported as -600201 with IronSource's details, then
            // nextInterstitial and an immediate reload.
            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + message + "}");
            callbackDisplayError(error, Yodo1Mas.AdType.Interstitial, adError.getErrorCode(), adError.getErrorMessage());

            nextInterstitial();
            loadInterstitialAdvert();
        }

        @Override
        public void onInterstitialAdClicked() {
            String message = "method: onInterstitialAdClicked";
            Log.d(TAG, message);
        }
    };
}
