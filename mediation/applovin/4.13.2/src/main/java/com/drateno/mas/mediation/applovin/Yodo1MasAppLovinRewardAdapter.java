/*
 * Adapts an AppLovin incentivized interstitial to the mediation reward base class.
 * loadRewardAdvert creates a fresh ad object for the given activity, marks the status LOADING and
 * preloads it. The load listener then reports success or failure, with request-result info and
 * load time, to the base class. showRewardAdvertFromActivity shows the ad only when it reports
 * ready, attaching display, click, playback and reward listeners that forward open, close, click
 * and earned events through the base callbacks. Load must therefore come before show; a show
 * without a ready ad does nothing beyond the base call.
 */
package com.drateno.mas.mediation.applovin;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.applovin.adview.AppLovinIncentivizedInterstitial;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdRewardListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

import java.util.Map;

public class Yodo1MasAppLovinRewardAdapter extends Yodo1MasRewardAdapterBase {
    /**
     * Replaced by each load that gets past the LOADING check; it stays null until the first load,
     * and isRewardAdLoaded treats null as not loaded.
     */
    private AppLovinIncentivizedInterstitial rewardAd;

    /**
     * Both branches build request-result info from advertCode, the ad unit id and the elapsed load
     * time, so adLoadStartTimeStamp has to be set before preload starts.
     */
    private final AppLovinAdLoadListener rewardLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            String message = "method: adReceived, reward: " + ad.getAdIdNumber();
            Yodo1MasLog.d(TAG, message);
            Yodo1MasAdRequestResultInfo info = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward,
                    advertCode, getAdUnitId(), true, getAdLoadDuration(), null, null);
            callbackLoad(info);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            String message = "method: failedToReceiveAd, error: " + errorCode;
            Yodo1MasLog.d(TAG, message);
            // Every load failure uses code -600202 here, while the AppLovin code goes to
            // callbackError as a number and to the request info as a string, so for example 204 is
            // recorded as "204".
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + message + "}");

            Yodo1MasAdRequestResultInfo info = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward,
                    advertCode, getAdUnitId(), false, getAdLoadDuration(), String.valueOf(errorCode), message);
            callbackError(error, errorCode, message, info);
        }
    };

    private final AppLovinAdVideoPlaybackListener rewardPlayListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd ad) {
            String message = "method: videoPlaybackBegan, reward: " + ad.getAdIdNumber();
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
            String message = "method: videoPlaybackEnded, reward: " + ad.getAdIdNumber();
            Yodo1MasLog.d(TAG, message);

            // The earned callback is tied to playback ending, and only a fully watched video earns.
            // The reward listener below only logs, so nothing from it reaches the base class.
            if (fullyWatched) {
                callbackEarned();
            }
        }
    };

    /**
     * The start and end of display map to callbackOpen and callbackClose.
     */
    private final AppLovinAdDisplayListener rewardDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd ad) {
            String message = "method: adDisplayed, reward: " + ad.getAdIdNumber();
            Yodo1MasLog.d(TAG, message);

            callbackOpen();
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            String message = "method: adHidden, reward: " + ad.getAdIdNumber();
            Yodo1MasLog.d(TAG, message);

            callbackClose();
        }
    };

    private final AppLovinAdClickListener rewardClickListener = ad -> {
        String message = "method: adClicked, reward: " + ad.getAdIdNumber();
        Yodo1MasLog.d(TAG, message);

        callbackClick();
    };

    /**
     * Passed to show as its reward listener; each of its four outcomes (verified, over quota,
     * rejected, validation failed) writes the ad id to the debug log.
     */
    private final AppLovinAdRewardListener rewardedListener = new AppLovinAdRewardListener() {
        @Override
        public void userRewardVerified(AppLovinAd ad, Map<String, String> response) {
            String message = "method: userRewardVerified, reward: " + ad.getAdIdNumber();
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void userOverQuota(AppLovinAd ad, Map<String, String> response) {
            String message = "method: userOverQuota, reward: " + ad.getAdIdNumber();
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void userRewardRejected(AppLovinAd ad, Map<String, String> response) {
            String message = "method: userRewardRejected, reward: " + ad.getAdIdNumber();
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void validationRequestFailed(AppLovinAd ad, int responseCode) {
            String message = "method: validationRequestFailed, reward: " + ad.getAdIdNumber();
            Yodo1MasLog.d(TAG, message);
        }
    };

    public Yodo1MasAppLovinRewardAdapter(Yodo1MasAdapterBase.AdId adInfo) {
        super(adInfo);
    }

    @Override
    public boolean isRewardAdLoaded() {
        // Both checks are needed: before the first load rewardAd is null, and after it is created
        // it is not ready until preload has finished.
        return rewardAd != null && rewardAd.isAdReadyToDisplay();
    }

    @Override
    public void loadRewardAdvert(@NonNull Activity activity) {
        // The base call runs first, even when this load is then skipped because another one is
        // pending.
        super.loadRewardAdvert(activity);
        // A second load while one is pending returns early, so rewardAd is not replaced while its
        // preload is still running.
        if (rewardStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }
        Yodo1MasLog.d(TAG, "method: loadRewardAdvert, loading reward ad...");

        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
        // Start time that getAdLoadDuration measures from when the load listener fires.
        adLoadStartTimeStamp = System.currentTimeMillis();
        // A new object is created for every load and is bound to the activity passed in.
        rewardAd = AppLovinIncentivizedInterstitial.create(activity);
        rewardAd.preload(rewardLoadListener);
    }

    @Override
    public void showRewardAdvertFromActivity(@NonNull Activity activity) {
        super.showRewardAdvertFromActivity(activity);
        // If the ad is not ready, nothing is shown and no callback is issued here.
        if (isRewardAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showRewardAdvert, show reward ad...");
            rewardAd.show(activity, rewardedListener, rewardPlayListener, rewardDisplayListener, rewardClickListener);
        }
    }
}
