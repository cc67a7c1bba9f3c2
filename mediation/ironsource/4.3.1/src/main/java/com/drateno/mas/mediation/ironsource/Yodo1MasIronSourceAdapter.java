/*
 * Bridges the mediation layer's reward, interstitial and banner requests to the IronSource SDK in
 * demand-only mode. initSDK registers the reward and interstitial listeners, pushes the privacy
 * flags, initializes the SDK with the app id and starts one load of each ad type. Loads and
 * lifecycle forwarding are skipped until that setup has run. The three anonymous listeners turn
 * SDK events into request tracking and mediation callbacks; after a failure they call the matching
 * next method and reload, and after a close they reload at once. Banner readiness is tracked
 * through bannerState and one cached IronSourceBannerLayout, not by asking the SDK.
 */
package com.drateno.mas.mediation.ironsource;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.integration.IntegrationHelper;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.analytics.Yodo1MasSensorHelper;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.helper.Yodo1MasBanner;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import org.json.JSONObject;

public class Yodo1MasIronSourceAdapter extends Yodo1MasAdapterBase {

    @Override
    public String getAdvertCode() {
        return "ironsource";
    }

    /**
     * getSDKVersion and getMediationVersion return literals equal to SDK_VERSION_NAME and
     * MAS_VERSION_NAME in BuildConfig, so an upgrade has to change both places together.
     */
    @Override
    public String getSDKVersion() {
        return "7.1.5.1";
    }

    @Override
    public String getMediationVersion() {
        return "4.3.1";
    }

    /**
     * The base call runs first on every call. Once initialized, a repeat call only reports
     * success. Without an app id the listeners are still registered, but the SDK is not
     * initialized and the callback gets error -600001, so the next call takes the full path again.
     */
    @Override
    public void initSDK(@NonNull Activity activity, @NonNull Config config, @Nullable InitCallback callback) {
        super.initSDK(activity, config, callback);
        if (!isInitSDK()) {
            // init sdk listener
            IronSource.setISDemandOnlyRewardedVideoListener(rewardListener);
            // Both listeners are set before initISDemandOnly and the first loads, so events from
            // those loads reach rewardListener and interstitialListener; the banner listener is
            // attached per layout in loadBannerAdvert instead.
            IronSource.setISDemandOnlyInterstitialListener(interstitialListener);

            if (Yodo1MasHelper.getInstance().isDebug()) {
                // In debug mode the SDK log listener is replaced by a lambda that receives tag,
                // message and level and discards them, and adapter debugging is switched on.
                IronSource.setLogListener((tag, msg, level) -> {
                    // SDK log messages are ignored
                });
                IronSource.setAdaptersDebug(true);
            }

            if (!TextUtils.isEmpty(config.appId)) {
                // Set only with an appId, so a call that fails for lack of one leaves a later
                // call to run the setup; set before the loads below, which need it.
                init = true;

                // Privacy flags are pushed before init, so the SDK and the initial requests
                // already carry the consent values.
                updatePrivacy();

                // All reward and interstitial calls in this class use the ISDemandOnly variants
                // keyed by the configured ad id, to match this init mode.
                IronSource.initISDemandOnly(activity, config.appId, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER);

                if (Yodo1MasHelper.getInstance().isDebug()) {
                    // The integration check runs only in debug mode, after init.
                    IntegrationHelper.validateIntegration(activity);
                }

                // load ad
                loadRewardAdvert();
                loadInterstitialAdvert();
                loadBannerAdvert();

                // Success is reported as soon as the three loads have been started, not when any
                // of them completes.
                if (null != callback) {
                    callback.onAdapterInitSuccessful(getAdvertCode());
                }

            } else {
                if (null != callback) {
                    callback.onAdapterInitFailed(getAdvertCode(), new Yodo1MasError(-600001, "config.appId is null"));
                }
            }
        } else {
            // Already initialized: success is reported again without touching the SDK.
            if (null != callback) {
                callback.onAdapterInitSuccessful(getAdvertCode());
            }
        }
    }

    /**
     * Runs the base privacy update, then mirrors the helper's GDPR, CCPA and COPPA flags into
     * IronSource; initSDK calls it before the SDK init, and a later call pushes changed values.
     */
    @Override
    public void updatePrivacy() {
        super.updatePrivacy();

        setIronSourcePrivacy();
    }

    /**
     * GDPR consent goes through setConsent, while the CCPA and COPPA flags go as metadata strings,
     * so a true flag is sent as the text "true".
     */
    private static void setIronSourcePrivacy() {
        IronSource.setConsent(Yodo1MasHelper.getInstance().isGDPRUserConsent());
        IronSource.setMetaData("do_not_sell", Boolean.toString(Yodo1MasHelper.getInstance().isCCPADoNotSell()));
        IronSource.setMetaData("is_child_directed", Boolean.toString(Yodo1MasHelper.getInstance().isCOPPAAgeRestricted()));
    }

    @Override
    public void onActivityResume(@NonNull Activity activity) {
        super.onActivityResume(activity);

        // Lifecycle events reach IronSource only after initSDK has set up the SDK; earlier calls
        // still reach the base class.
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

    /* * Reward* */
    @Override
    public boolean isRewardAdvertLoaded() {
        super.isRewardAdvertLoaded();

        // Returns false when no reward id is configured or it is empty; otherwise the answer is
        // the SDK's availability check for that id.
        boolean isLoaded = false;
        AdId adId = getRewardAdId();
        if (null != adId && !TextUtils.isEmpty(adId.adId)) {
            isLoaded = IronSource.isISDemandOnlyRewardedVideoAvailable(adId.adId);
        }

        return isLoaded;
    }

    @Override
    public void loadRewardAdvert(@NonNull Activity activity) {
        super.loadRewardAdvert(activity);
        // Nothing is requested before the SDK setup or without a reward id; the outcome arrives
        // later through rewardListener.
        if (!isInitSDK()) {
            return;
        }

        AdId adId = getRewardAdId();
        if (null != adId && !TextUtils.isEmpty(adId.adId)) {
            String message = "method: loadRewardAdvert" + ", loading reward ad...";
            Log.d(TAG, message);
            IronSource.loadISDemandOnlyRewardedVideo(adId.adId);
        }
    }

    @Override
    public void showRewardAdvert(@NonNull Activity activity, @Nullable JSONObject config, @Nullable AdvertCallback advertCallback) {
        super.showRewardAdvert(activity, config, advertCallback);
        // isCanShow decides whether the show happens; the opened, rewarded and closed events then
        // come back through rewardListener.
        if (isCanShow(Yodo1Mas.AdType.Reward, advertCallback)) {
            String message = "method: showRewardAdvert" + ", show reward ad...";
            Log.d(TAG, message);
            IronSource.showISDemandOnlyRewardedVideo(getRewardAdId().adId);
        }
    }

    /**
     * Created with the adapter instance, so it already exists when initSDK hands it to IronSource.
     * Load results feed trackAdRequest, opened, rewarded and closed become mediation callbacks,
     * and clicks are only logged.
     */
    private final ISDemandOnlyRewardedVideoListener rewardListener = new ISDemandOnlyRewardedVideoListener() {
        @Override
        public void onRewardedVideoAdLoadSuccess(String instanceId) {
            String message = "method: onRewardedVideoAdLoadSuccess, placementId: " + instanceId;
            Log.d(TAG, message);
            // A successful load is only tracked; no loaded callback is sent for rewards.
            trackAdRequest(Yodo1Mas.AdType.Reward, Yodo1MasSensorHelper.AdResult.SUCCESS);
        }

        @Override
        public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
            String message = "method: onRewardedVideoAdLoadFailed, placementId: " + instanceId + ", error: " + ironSourceError.toString();
            Log.d(TAG, message);

            trackAdRequest(Yodo1Mas.AdType.Reward, Yodo1MasSensorHelper.AdResult.FAIL);
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
            callback(error, Yodo1Mas.AdType.Reward);

            // nextReward runs before the reload, so the retry reads the reward id as nextReward
            // leaves it; after a load failure (-600202) the retry is delayed, unlike the
            // show-failure path.
            nextReward();
            loadRewardAdvertDelayed();
        }

        @Override
        public void onRewardedVideoAdOpened(String instanceId) {
            String message = "method: onRewardedVideoAdOpened, placementId: " + instanceId;
            Log.d(TAG, message);
            callback(Yodo1MasAdEvent.CODE_OPENED, Yodo1Mas.AdType.Reward, TAG + ":{" + message + "}");
        }

        @Override
        public void onRewardedVideoAdClosed(String instanceId) {
            String message = "method: onRewardedVideoAdClosed, placementId: " + instanceId;
            Log.d(TAG, message);
            callback(Yodo1MasAdEvent.CODE_CLOSED, Yodo1Mas.AdType.Reward, TAG + ":{" + message + "}");

            // The next load starts right after close, so a later isRewardAdvertLoaded check can
            // turn true without another explicit load.
            loadRewardAdvert();
        }

        @Override
        public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
            String message = "method: onRewardedVideoAdShowFailed, placementId: " + instanceId + ", error: " + ironSourceError.toString();
            Log.d(TAG, message);
            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + message + "}");
            callback(error, Yodo1Mas.AdType.Reward);

            // A show failure (-600201) also calls nextReward but reloads at once, with no delay.
            nextReward();
            loadRewardAdvert();
        }

        @Override
        public void onRewardedVideoAdClicked(String instanceId) {
            String message = "method: onRewardedVideoAdClicked, placementId: " + instanceId;
            Log.d(TAG, message);
        }

        @Override
        public void onRewardedVideoAdRewarded(String instanceId) {
            String message = "method: onRewardedVideoAdRewarded, placementId: " + instanceId;
            Log.d(TAG, message);
            // The reward is its own callback, separate from the close callback.
            callback(Yodo1MasAdEvent.CODE_REWARD_EARNED, Yodo1Mas.AdType.Reward, TAG + ":{" + message + "}");
        }
    };

    /* * Interstitial* */
    @Override
    public boolean isInterstitialAdvertLoaded() {
        super.isInterstitialAdvertLoaded();

        boolean isLoaded = false;
        AdId adId = getInterstitialAdId();
        // Same rule as the reward check, using the SDK's interstitial readiness for the configured
        // id.
        if (null != adId && !TextUtils.isEmpty(adId.adId)) {
            isLoaded = IronSource.isISDemandOnlyInterstitialReady(adId.adId);
        }

        return isLoaded;
    }

    @Override
    public void loadInterstitialAdvert(@NonNull Activity activity) {
        super.loadInterstitialAdvert(activity);
        // Same guards as the reward load: no request before the SDK setup or without an
        // interstitial id.
        if (!isInitSDK()) {
            return;
        }

        AdId adId = getInterstitialAdId();
        if (null != adId && !TextUtils.isEmpty(adId.adId)) {
            String message = "method: loadInterstitialAdvert" + ", load interstitial ad...";
            Log.d(TAG, message);
            IronSource.loadISDemandOnlyInterstitial(adId.adId);
        }
    }

    @Override
    public void showInterstitialAdvert(@NonNull Activity activity, @Nullable JSONObject config, @Nullable Yodo1MasAdapterBase.AdvertCallback advertCallback) {
        super.showInterstitialAdvert(activity, config, advertCallback);
        if (isCanShow(Yodo1Mas.AdType.Interstitial, advertCallback)) {
            String message = "method: showInterstitialAdvert" + ", show interstitial ad...";
            Log.d(TAG, message);
            IronSource.showISDemandOnlyInterstitial(getInterstitialAdId().adId);
        }
    }

    /**
     * Mirrors rewardListener for interstitials, without a reward event; onInterstitialAdReady only
     * records a successful request and sends no loaded callback.
     */
    private final ISDemandOnlyInterstitialListener interstitialListener = new ISDemandOnlyInterstitialListener() {
        @Override
        public void onInterstitialAdReady(String instanceId) {
            String message = "method: onInterstitialAdReady, placementId: " + instanceId;
            Log.d(TAG, message);
            trackAdRequest(Yodo1Mas.AdType.Interstitial, Yodo1MasSensorHelper.AdResult.SUCCESS);
        }

        @Override
        public void onInterstitialAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
            String message = "method: onInterstitialAdLoadFailed, placementId: " + instanceId + ", error: " + ironSourceError.toString();
            Log.d(TAG, message);
            trackAdRequest(Yodo1Mas.AdType.Interstitial, Yodo1MasSensorHelper.AdResult.FAIL);
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
            callback(error, Yodo1Mas.AdType.Interstitial);

            // Load failure: error -600202, nextInterstitial, then a delayed reload.
            nextInterstitial();
            loadInterstitialAdvertDelayed();
        }

        @Override
        public void onInterstitialAdOpened(String instanceId) {
            String message = "method: onInterstitialAdOpened, placementId: " + instanceId;
            Log.d(TAG, message);
            callback(Yodo1MasAdEvent.CODE_OPENED, Yodo1Mas.AdType.Interstitial, TAG + ":{" + message + "}");
        }

        @Override
        public void onInterstitialAdClosed(String instanceId) {
            String message = "method: onInterstitialAdClosed, placementId: " + instanceId;
            Log.d(TAG, message);
            callback(Yodo1MasAdEvent.CODE_CLOSED, Yodo1Mas.AdType.Interstitial, TAG + ":{" + message + "}");

            // The reload after close prepares the next interstitial.
            loadInterstitialAdvert();
        }

        @Override
        public void onInterstitialAdShowFailed(String instanceId, IronSourceError ironSourceError) {
            String message = "method: onInterstitialAdShowFailed, placementId: " + instanceId + ", error: " + ironSourceError.toString();
            Log.d(TAG, message);
            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + message + "}");
            callback(error, Yodo1Mas.AdType.Interstitial);
            // Show failure: error -600201, nextInterstitial, then an immediate reload.
            nextInterstitial();
            loadInterstitialAdvert();
        }

        @Override
        public void onInterstitialAdClicked(String instanceId) {
            String message = "method: onInterstitialAdClicked, placementId: " + instanceId;
            Log.d(TAG, message);
        }
    };

    /* * Banner* */
    private IronSourceBannerLayout bannerAd;

    @Override
    public boolean isBannerAdvertLoaded() {
        super.isBannerAdvertLoaded();

        boolean isLoaded = false;
        AdId adId = getBannerAdId();
        // The SDK is not asked here: a banner counts as loaded only when a layout exists, a banner
        // id is set and bannerState is LOADED, which onBannerAdLoaded sets.
        if (null != bannerAd && null != adId && !TextUtils.isEmpty(adId.adId)) {
            isLoaded = bannerState == AdvertState.LOADED;
        }

        return isLoaded;
    }

    @Override
    public void loadBannerAdvert(@NonNull Activity activity) {
        super.loadBannerAdvert(activity);
        if (!isInitSDK()) {
            return;
        }

        AdId adId = getBannerAdId();
        if (null != adId && !TextUtils.isEmpty(adId.adId)) {
            // A new layout is built when none exists or the banner id differs from the layout's
            // placement name. For example, if nextBanner moves from id A to id B, the layout for A
            // is replaced by a new one named B, while a repeat load with A keeps the same layout.
            if (null == bannerAd || !adId.adId.equals(bannerAd.getPlacementName())) {
                bannerAd = new IronSourceBannerLayout(activity, ISBannerSize.BANNER);
                bannerAd.setBannerListener(bannerListener);
                bannerAd.setPlacementName(adId.adId);
            }
        }

        // The LOADING guard stops a second request while one is pending, but a LOADED banner can
        // be requested again. If no id is configured but a layout exists, that layout is reloaded.
        if (null != bannerAd && bannerState != AdvertState.LOADING) {
            String message = "method: loadBannerAdvert" + ", loading banner ad...";
            Log.d(TAG, message);
            IronSource.loadBanner(bannerAd);
            // The state is set after the request; the banner listener moves it on to LOADED or
            // NONE.
            bannerState = AdvertState.LOADING;
        }
    }

    @Override
    public void showBannerAdvert(@NonNull Activity activity, @Nullable JSONObject config, @Nullable Yodo1MasAdapterBase.AdvertCallback advertCallback) {
        super.showBannerAdvert(activity, config, advertCallback);
        if (isCanShow(Yodo1Mas.AdType.Banner, advertCallback)) {
            String message = "method: showBannerAdvert" + ", show banner ad...";
            Log.d(TAG, message);
            // The cached layout is handed to Yodo1MasBanner together with the caller's config once
            // isCanShow allows it.
            Yodo1MasBanner.showBanner(activity, bannerAd, config);
        }
    }

    @Override
    public void dismissBannerAdvert(boolean clearCached) {
        super.dismissBannerAdvert(clearCached);
        // The banner view is always detached. Only with clearCached is the layout destroyed and
        // dropped and the state reset to NONE, so the following load builds a new layout and
        // passes the LOADING guard.
        if (null != bannerAd) {
            Yodo1MasBanner.removeBanner(bannerAd);
            if (clearCached) {
                IronSource.destroyBanner(bannerAd);
                bannerAd = null;
                bannerState = AdvertState.NONE;
                loadBannerAdvert();
            }
        }
    }

    /**
     * Attached to every new layout in loadBannerAdvert. Unlike the other two listeners, a banner
     * load success sends CODE_LOADED as well as tracking the request.
     */
    private final BannerListener bannerListener = new BannerListener() {
        @Override
        public void onBannerAdLoaded() {
            String message = "method: onBannerAdLoaded";
            Log.d(TAG, message);
            bannerState = AdvertState.LOADED;
            trackAdRequest(Yodo1Mas.AdType.Banner, Yodo1MasSensorHelper.AdResult.SUCCESS);
            callback(Yodo1MasAdEvent.CODE_LOADED, Yodo1Mas.AdType.Banner, TAG + ":{" + message + "}");
        }

        @Override
        public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
            String message = "method: onBannerAdLoadFailed, error:" + ironSourceError.toString();
            Log.d(TAG, message);
            trackAdRequest(Yodo1Mas.AdType.Banner, Yodo1MasSensorHelper.AdResult.FAIL);
            // Clearing the state lets the delayed retry pass the LOADING guard; nextBanner runs
            // first, so the retry may build a layout for a different id.
            bannerState = AdvertState.NONE;
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
            callback(error, Yodo1Mas.AdType.Banner);

            nextBanner();
            loadBannerAdvertDelayed();
        }

        @Override
        public void onBannerAdClicked() {
            String message = "method: onBannerAdClicked";
            Log.d(TAG, message);
        }

        @Override
        public void onBannerAdScreenPresented() {
            String message = "method: onBannerAdScreenPresented";
            Log.d(TAG, message);
            callback(Yodo1MasAdEvent.CODE_OPENED, Yodo1Mas.AdType.Banner, TAG + ":{" + message + "}");
        }

        @Override
        public void onBannerAdScreenDismissed() {
            String message = "method: onBannerAdScreenDismissed";
            Log.d(TAG, message);
            // Reset to NONE so the reload below passes the guard; the same layout is reused while
            // its placement name still matches the banner id.
            bannerState = AdvertState.NONE;
            callback(Yodo1MasAdEvent.CODE_CLOSED, Yodo1Mas.AdType.Banner, TAG + ":{" + message + "}");
            loadBannerAdvert();
        }

        @Override
        public void onBannerAdLeftApplication() {
            // Leaving the app, like a click, is only logged; no callback or state change follows.
            String message = "method: onBannerAdLeftApplication";
            Log.d(TAG, message);
        }
    };
}
