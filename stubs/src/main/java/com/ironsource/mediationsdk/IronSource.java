// Stand-in for the ironSource SDK's com.ironsource.mediationsdk.IronSource: one app-wide rewarded
// video, interstitial and banner loader keyed by the app key given to init. Loads fail while the
// app key is empty; answers come on the main thread through the listeners set here.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.ironsource.mediationsdk.impressionData.ImpressionData;
import com.ironsource.mediationsdk.impressionData.ImpressionDataListener;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.logger.LogListener;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;

import java.util.ArrayList;
import java.util.List;

public final class IronSource {

    public enum AD_UNIT {REWARDED_VIDEO, INTERSTITIAL, BANNER}

    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /** Test switch: a rewarded video sends its reward after its close, as the SDK may. */
    public static boolean rewardAfterClose;

    private static final List<ImpressionDataListener> impressionListeners = new ArrayList<>();
    private static String appKey;
    private static LogListener logListener;
    private static RewardedVideoManualListener rewardedListener;
    private static InterstitialListener interstitialListener;
    private static boolean rewardedReady;
    private static boolean interstitialReady;

    private IronSource() {
    }

    public static void setLogListener(LogListener listener) {
        logListener = listener;
    }

    /**
     * Ignored here; the SDK turns on adapter logging.
     */
    public static void setAdaptersDebug(boolean enabled) {
    }

    public static void setManualLoadRewardedVideo(RewardedVideoManualListener listener) {
        rewardedListener = listener;
    }

    public static void addImpressionDataListener(ImpressionDataListener listener) {
        impressionListeners.add(listener);
    }

    /**
     * Just stores the key, even a wrong one, and logs once; the SDK validates the key and starts
     * its ad units.
     */
    public static void init(Activity activity, String key, AD_UNIT... adUnits) {
        appKey = key;
        if (logListener != null) {
            logListener.onLog("API", "init " + key, 0);
        }
    }

    // Privacy settings and lifecycle calls have nothing to act on here.
    public static void setConsent(boolean consent) {
    }

    public static void setMetaData(String key, String value) {
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    /********** rewarded video **********/

    public static boolean isRewardedVideoAvailable() {
        return rewardedReady;
    }

    public static void loadRewardedVideo() {
        MAIN.post(() -> {
            if (rewardedListener == null) return;
            if (TextUtils.isEmpty(appKey)) {
                rewardedListener.onRewardedVideoAdLoadFailed(noAppKey());
                return;
            }
            rewardedReady = true;
            rewardedListener.onRewardedVideoAdReady();
        });
    }

    public static void showRewardedVideo() {
        showRewardedVideo("DefaultRewardedVideo");
    }

    public static void showRewardedVideo(String placementName) {
        MAIN.post(() -> {
            if (rewardedListener == null) return;
            if (!rewardedReady) {
                rewardedListener.onRewardedVideoAdShowFailed(new IronSourceError(509, "no rewarded video to show"));
                return;
            }
            rewardedReady = false;
            Placement placement = new Placement(placementName);
            // Opened, impression, click and reward all fire at once here, with the click always
            // sent; the SDK sends a click only on a tap and the reward when the video completes.
            rewardedListener.onRewardedVideoAdOpened();
            impression("rewarded_video", placementName);
            rewardedListener.onRewardedVideoAdClicked(placement);
            if (!rewardAfterClose) {
                rewardedListener.onRewardedVideoAdRewarded(placement);
            }
            rewardedListener.onRewardedVideoAdClosed();
            if (rewardAfterClose) {
                rewardedListener.onRewardedVideoAdRewarded(placement);
            }
        });
    }

    /********** interstitial **********/

    public static void setInterstitialListener(InterstitialListener listener) {
        interstitialListener = listener;
    }

    public static boolean isInterstitialReady() {
        return interstitialReady;
    }

    public static void loadInterstitial() {
        MAIN.post(() -> {
            if (interstitialListener == null) return;
            if (TextUtils.isEmpty(appKey)) {
                interstitialListener.onInterstitialAdLoadFailed(noAppKey());
                return;
            }
            interstitialReady = true;
            interstitialListener.onInterstitialAdReady();
        });
    }

    public static void showInterstitial() {
        showInterstitial("DefaultInterstitial");
    }

    public static void showInterstitial(String placementName) {
        MAIN.post(() -> {
            if (interstitialListener == null) return;
            if (!interstitialReady) {
                interstitialListener.onInterstitialAdShowFailed(new IronSourceError(509, "no interstitial to show"));
                return;
            }
            interstitialReady = false;
            // The click always fires here; the SDK sends it only when the user taps the ad.
            interstitialListener.onInterstitialAdOpened();
            interstitialListener.onInterstitialAdShowSucceeded();
            impression("interstitial", placementName);
            interstitialListener.onInterstitialAdClicked();
            interstitialListener.onInterstitialAdClosed();
        });
    }

    /********** banner **********/

    public static void loadBanner(IronSourceBannerLayout banner) {
        MAIN.post(() -> {
            if (banner.listener == null) return;
            if (TextUtils.isEmpty(appKey)) {
                banner.listener.onBannerAdLoadFailed(noAppKey());
                return;
            }
            banner.loaded = true;
            banner.listener.onBannerAdLoaded();
        });
    }

    public static void destroyBanner(IronSourceBannerLayout banner) {
        banner.listener = null;
        banner.loaded = false;
    }

    private static IronSourceError noAppKey() {
        return new IronSourceError(508, "init was not called with an app key");
    }

    /**
     * Tells the impression listeners that an ad was shown. The revenue is worked out from the app
     * key, the ad unit and the placement.
     */
    static void impression(String adUnit, String placementName) {
        String instance = adUnit + ":" + placementName;
        // floorMod gives 0 to 999, plus 1 gives 1 to 1000, so the revenue is a made-up 0.00001 to
        // 0.01, while the SDK reports the revenue the network actually paid.
        double revenue = (Math.floorMod((appKey + instance).hashCode(), 1000) + 1) / 100000.0;
        ImpressionData data = new ImpressionData("ironSource", adUnit, instance, revenue);
        for (ImpressionDataListener listener : impressionListeners) {
            listener.onImpressionSuccess(data);
        }
    }
}
