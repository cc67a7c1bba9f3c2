/*
 * Connects the mediation layer to the ironSource SDK for rewarded, interstitial and banner ads.
 * initSDK registers the three listeners, applies privacy settings, starts the SDK and requests the
 * first ads. Show calls go straight to the SDK and can read an optional placement from the extra
 * JSON. The listeners turn SDK events into mediation events or errors and drive reloads: closes
 * and show failures reload at once, while interstitial and banner load failures use the delayed
 * loaders. Banner readiness is tracked locally in bannerState on one shared layout, whereas
 * rewarded and interstitial readiness are asked of the SDK on each check.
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
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.helper.Yodo1MasBanner;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1MasIronSourceMaxAdapter extends Yodo1MasAdapterBase {
    /**
     * Code passed to the init callbacks in initSDK to name this adapter.
     */
    public String getAdvertCode() {
        return "IRONSOURCE";
    }

    public String getSDKVersion() {
        return "7.1.5.1";
    }

    public String getMediationVersion() {
        return "4.3.1";
    }

    @Override
    public void initSDK(@NonNull Activity activity, @NonNull Config config, @Nullable InitCallback callback) {
        super.initSDK(activity, config, callback);
        // A repeat call after a successful init only reports success again, so listeners, privacy
        // and loads are not set up twice.
        if (isInitSDK()) {
            if (null != callback) {
                callback.onAdapterInitSuccessful(getAdvertCode());
            }
            return;
        }
        // Listeners are registered before IronSource.init so that events from the loads started
        // during init reach them; this also runs when appId is empty.
        IronSource.setRewardedVideoListener(rewardListener);
        IronSource.setInterstitialListener(interstitialListener);
        // Debug mode turns on adapter debugging here and runs the SDK's integration check after
        // init.
        if (Yodo1MasHelper.getInstance().isDebug()) {
            IronSource.setLogListener((tag, msg, level) -> {

            });
            IronSource.setAdaptersDebug(true);
        }
        // A null or empty appId skips SDK init and every load and reports -600001, and the init
        // flag stays unset, so a later call with an appId runs the setup.
        if (!TextUtils.isEmpty(config.appId)) {
            // Set before the loads below, which run only once the adapter counts as initialised.
            init = true;
            // Consent and metadata are applied before init, so the SDK starts with them.
            updatePrivacy();
            IronSource.init(activity, config.appId, IronSource.AD_UNIT.REWARDED_VIDEO, IronSource.AD_UNIT.INTERSTITIAL, IronSource.AD_UNIT.BANNER);
            if (Yodo1MasHelper.getInstance().isDebug()) {
                IntegrationHelper.validateIntegration(activity);
            }
            // The first requests for all three formats go out right after init, through the
            // inherited no-argument loaders.
            loadRewardAdvert();
            loadInterstitialAdvert();
            loadBannerAdvert();
            // Success is reported as soon as the load requests are issued, not after any ad has
            // loaded.
            if (null != callback) {
                callback.onAdapterInitSuccessful(getAdvertCode());
            }
        } else {
            if (null != callback) {
                callback.onAdapterInitFailed(getAdvertCode(), new Yodo1MasError(-600001, "config.appId is null"));
            }
        }
    }

    @Override
    public void updatePrivacy() {
        super.updatePrivacy();
        // Each flag is read from the shared helper at call time, so calling this again after a
        // consent change pushes the new values. Both metadata values are booleans in string form,
        // e.g. a CCPA opt-out becomes do_not_sell = "true".
        IronSource.setConsent(Yodo1MasHelper.getInstance().isGDPRUserConsent());
        IronSource.setMetaData("do_not_sell", Boolean.toString(Yodo1MasHelper.getInstance().isCCPADoNotSell()));
        IronSource.setMetaData("is_child_directed", Boolean.toString(Yodo1MasHelper.getInstance().isCOPPAAgeRestricted()));
    }

    @Override
    public void onActivityResume(@NonNull Activity activity) {
        super.onActivityResume(activity);
        // Lifecycle events that arrive before init are not forwarded to the SDK.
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
        super.isRewardAdvertLoaded();
        // Readiness comes from the SDK on each call; this adapter keeps no rewarded state of its
        // own.
        return IronSource.isRewardedVideoAvailable();
    }

    @Override
    public void showRewardAdvert(@NonNull Activity activity, @Nullable JSONObject extra, @Nullable AdvertCallback callback) {
        super.showRewardAdvert(activity, extra, callback);
        // isCanShow decides whether the show goes ahead and receives the callback; when it returns
        // false nothing below runs.
        if (isCanShow(Yodo1Mas.AdType.Reward, callback)) {
            String msg = "method: showRewardAdvert, loading reward ad...";
            Log.d(TAG, msg);
            String placementName = null;
            // The optional placement comes from the extra key arg_placement; a JSONException is
            // only logged and leaves the name null.
            if (null != extra && extra.has("arg_placement")) {
                try {
                    placementName = extra.getString("arg_placement");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // A null or empty name falls back to the default placement, e.g.
            // {"arg_placement":"Home"} shows the Home placement while {} or {"arg_placement":""}
            // shows the default.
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
        // Asked of the SDK on every call rather than tracked here.
        return IronSource.isInterstitialReady();
    }

    @Override
    public void loadInterstitialAdvert(@NonNull Activity activity) {
        super.loadInterstitialAdvert(activity);
        // Unlike the banner loader there is no in-flight guard, so each call issues a new
        // loadInterstitial request.
        if (!isInitSDK()) {
            return;
        }
        String msg = "method: loadInterstitialAdvert, loading interstitial ad...";
        Log.d(TAG, msg);
        IronSource.loadInterstitial();
    }

    @Override
    public void showInterstitialAdvert(@NonNull Activity activity, @Nullable JSONObject extra, @Nullable AdvertCallback callback) {
        super.showInterstitialAdvert(activity, extra, callback);
        if (isCanShow(Yodo1Mas.AdType.Interstitial, callback)) {
            String msg = "method: showInterstitialAdvert, show interstitial ad...";
            Log.d(TAG, msg);
            String placementName = null;
            if (null != extra && extra.has("arg_placement")) {
                try {
                    placementName = extra.getString("arg_placement");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // Same fallback as the rewarded path: a null or empty name shows the default
            // placement.
            if (!TextUtils.isEmpty(placementName)) {
                IronSource.showInterstitial(placementName);
            } else {
                IronSource.showInterstitial();
            }
        }
    }

    @Override
    public boolean isBannerAdvertLoaded() {
        super.isBannerAdvertLoaded();
        // Both checks matter: after a destroying dismiss the layout is null, and between the load
        // request and onBannerAdLoaded the state is LOADING.
        return null != bannerAd && bannerState == AdvertState.LOADED;
    }

    @Override
    public void loadBannerAdvert(@NonNull Activity activity) {
        super.loadBannerAdvert(activity);
        if (!isInitSDK()) {
            return;
        }

        // One layout in the standard banner size is created lazily and bound to the activity of
        // the first load. It is reused until dismissBannerAdvert destroys it.
        if (null == bannerAd) {
            bannerAd = new IronSourceBannerLayout(activity, ISBannerSize.BANNER);
            bannerAd.setBannerListener(bannerListener);
        }
        // While a request is pending, further calls are skipped so loads do not stack. The
        // listener later moves the state to LOADED or back to NONE.
        if (bannerState != AdvertState.LOADING) {
            String msg = "method: loadBannerAdvert, loading banner ad...";
            Log.d(TAG, msg);
            IronSource.loadBanner(bannerAd);
            bannerState = AdvertState.LOADING;
        }
    }

    @Override
    public void showBannerAdvert(@NonNull Activity activity, @Nullable JSONObject extra, @Nullable AdvertCallback callback) {
        super.showBannerAdvert(activity, extra, callback);
        if (isCanShow(Yodo1Mas.AdType.Banner, callback)) {
            String msg = "method: showBannerAdvert, show banner ad...";
            Log.d(TAG, msg);
            String placementName = null;
            if (null != extra && extra.has("arg_placement")) {
                try {
                    placementName = extra.getString("arg_placement");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The name is set on the shared layout and stays there for later shows until another
            // name replaces it.
            if (!TextUtils.isEmpty(placementName)) {
                bannerAd.setPlacementName(placementName);
            }
            // Where the banner appears on screen is left to the banner helper, which also receives
            // the extra JSON.
            Yodo1MasBanner.showBanner(activity, bannerAd, extra);
        }
    }

    @Override
    public void dismissBannerAdvert(boolean remove) {
        super.dismissBannerAdvert(remove);
        // Without remove, the view is only taken off screen and the loaded layout is kept for the
        // next show.
        if (null != bannerAd) {
            Yodo1MasBanner.removeBanner(bannerAd);
            if (remove) {
                // Destroying clears the layout and resets the state to NONE. The reload below can
                // then build a new layout and is not skipped by the LOADING guard.
                IronSource.destroyBanner(bannerAd);
                bannerAd = null;
                bannerState = AdvertState.NONE;
                loadBannerAdvert();
            }
        }
    }

    /**
     * Single banner layout shared by load, show and dismiss. It is null before the first load and
     * after a destroying dismiss.
     */
    private IronSourceBannerLayout bannerAd;

    //region listener
    private final RewardedVideoListener rewardListener = new RewardedVideoListener() {
        // Only open, close, reward and show failure reach the mediation layer; availability
        // changes, start, end and click are only logged.
        @Override
        public void onRewardedVideoAdOpened() {
            String msg = "method: onRewardedVideoAdOpened";
            Log.d(TAG, msg);
            callback(Yodo1MasAdEvent.CODE_OPENED, Yodo1Mas.AdType.Reward, TAG + ":{" + msg + "}");
        }

        @Override
        public void onRewardedVideoAdClosed() {
            String msg = "method: onRewardedVideoAdClosed";
            Log.d(TAG, msg);
            callback(Yodo1MasAdEvent.CODE_CLOSED, Yodo1Mas.AdType.Reward, TAG + ":{" + msg + "}");
            // The next rewarded load starts as soon as the ad is closed.
            loadRewardAdvert();
        }

        @Override
        public void onRewardedVideoAvailabilityChanged(boolean available) {
            String msg = "method: onRewardedVideoAvailabilityChanged, changed: " + available;
            Log.d(TAG, msg);
        }

        @Override
        public void onRewardedVideoAdStarted() {
            String msg = "method: onRewardedVideoAdStarted";
            Log.d(TAG, msg);
        }

        @Override
        public void onRewardedVideoAdEnded() {
            String msg = "method: onRewardedVideoAdEnded";
            Log.d(TAG, msg);
        }

        @Override
        public void onRewardedVideoAdRewarded(Placement placement) {
            String msg = "method: onRewardedVideoAdRewarded, placement: " + placement.getPlacementName();
            Log.d(TAG, msg);
            callback(Yodo1MasAdEvent.CODE_REWARD_EARNED, Yodo1Mas.AdType.Reward, TAG + ":{" + msg + "}");
        }

        @Override
        public void onRewardedVideoAdShowFailed(IronSourceError adError) {
            String msg = "method: onRewardedVideoAdShowFailed, error: " + adError.toString();
            Log.d(TAG, msg);
            // Show failures report -600201, the same code the interstitial show failure uses.
            // nextReward() runs before the immediate reload.
            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + msg + "}");
            callback(error, Yodo1Mas.AdType.Reward);
            nextReward();
            loadRewardAdvert();
        }

        @Override
        public void onRewardedVideoAdClicked(Placement placement) {
            String msg = "method: onRewardedVideoAdClicked, placement: " + placement.getPlacementName();
            Log.d(TAG, msg);
        }
    };

    /**
     * Ready is only logged, so no loaded event is sent for interstitials from here; readiness is
     * read through isInterstitialAdvertLoaded instead.
     */
    private final InterstitialListener interstitialListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            String msg = "method: onInterstitialAdReady";
            Log.d(TAG, msg);
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError adError) {
            String msg = "method: onInterstitialAdLoadFailed, error: " + adError.toString();
            Log.d(TAG, msg);
            // Load failures report -600202 and retry through the delayed loader, whereas the show
            // failure below retries at once.
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + msg + "}");
            callback(error, Yodo1Mas.AdType.Interstitial);
            nextInterstitial();
            loadInterstitialAdvertDelayed();
        }

        @Override
        public void onInterstitialAdOpened() {
            String msg = "method: onInterstitialAdOpened";
            Log.d(TAG, msg);
            callback(Yodo1MasAdEvent.CODE_OPENED, Yodo1Mas.AdType.Interstitial, TAG + ":{" + msg + "}");
        }

        @Override
        public void onInterstitialAdClosed() {
            String msg = "method: onInterstitialAdClosed";
            Log.d(TAG, msg);
            callback(Yodo1MasAdEvent.CODE_CLOSED, Yodo1Mas.AdType.Interstitial, TAG + ":{" + msg + "}");
            // Closing starts the next interstitial load straight away.
            loadInterstitialAdvert();
        }

        @Override
        public void onInterstitialAdShowSucceeded() {
            String msg = "method: onInterstitialAdShowSucceeded";
            Log.d(TAG, msg);
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError adError) {
            String msg = "method: onInterstitialAdShowFailed, error: " + adError.toString();
            Log.d(TAG, msg);
            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + msg + "}");
            callback(error, Yodo1Mas.AdType.Interstitial);
            nextInterstitial();
            loadInterstitialAdvert();
        }

        @Override
        public void onInterstitialAdClicked() {
            String msg = "method: onInterstitialAdClicked";
            Log.d(TAG, msg);
        }
    };

    /**
     * Banner callbacks keep bannerState in step with the SDK; isBannerAdvertLoaded and the
     * loader's guard both read it.
     */
    private final BannerListener bannerListener = new BannerListener() {
        @Override
        public void onBannerAdLoaded() {
            String msg = "method: onBannerAdLoaded";
            Log.d(TAG, msg);
            // The state is set before the event is sent, so a handler that calls
            // isBannerAdvertLoaded sees true.
            bannerState = AdvertState.LOADED;
            callback(Yodo1MasAdEvent.CODE_LOADED, Yodo1Mas.AdType.Banner, TAG + ":{" + msg + "}");
        }

        @Override
        public void onBannerAdLoadFailed(IronSourceError adError) {
            String msg = "method: onBannerAdLoadFailed, error: " + adError.toString();
            Log.d(TAG, msg);
            // Resetting to NONE lets a later load pass the LOADING guard instead of being skipped
            // as still pending.
            bannerState = AdvertState.NONE;
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + msg + "}");
            callback(error, Yodo1Mas.AdType.Banner);
            nextBanner();
            loadBannerAdvertDelayed();
        }

        // Clicks and leaving the application are only logged and send no mediation event.
        @Override
        public void onBannerAdClicked() {
            String msg = "method: onBannerAdClicked";
            Log.d(TAG, msg);
        }

        @Override
        public void onBannerAdScreenPresented() {
            String msg = "method: onBannerAdScreenPresented";
            Log.d(TAG, msg);
            callback(Yodo1MasAdEvent.CODE_OPENED, Yodo1Mas.AdType.Banner, TAG + ":{" + msg + "}");
        }

        @Override
        public void onBannerAdScreenDismissed() {
            String msg = "method: onBannerAdScreenDismissed";
            Log.d(TAG, msg);
            // After the full-screen view closes, the state returns to NONE so the following reload
            // is not skipped by the LOADING guard.
            bannerState = AdvertState.NONE;
            callback(Yodo1MasAdEvent.CODE_CLOSED, Yodo1Mas.AdType.Banner, TAG + ":{" + msg + "}");
            loadBannerAdvert();
        }

        @Override
        public void onBannerAdLeftApplication() {
            String msg = "method: onBannerAdLeftApplication";
            Log.d(TAG, msg);
        }
    };
    //endregion
}
