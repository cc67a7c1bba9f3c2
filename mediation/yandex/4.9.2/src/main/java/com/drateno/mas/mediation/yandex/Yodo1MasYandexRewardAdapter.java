/*
 * Wraps a Yandex rewarded ad for one ad id. loadRewardAdvert skips the request when the unit id is
 * empty or a load is already running. Otherwise it marks the status LOADING and creates a new
 * RewardedAd for the activity. The listener turns Yandex load, failure, show, dismiss, reward and
 * click events into base class callbacks, and onRewarded is the one that grants the reward through
 * callbackEarned. Showing only happens when the ad reports it is loaded, and destroy frees and
 * clears the ad.
 */
package com.drateno.mas.mediation.yandex;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.*;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;

import java.util.List;

public class Yodo1MasYandexRewardAdapter extends Yodo1MasRewardAdapterBase {
    /**
     * The rewarded ad from the latest load. It is null before any load and after destroy.
     */
    private RewardedAd rewardAd;

    public Yodo1MasYandexRewardAdapter(AdId adId) {
        super(adId);
    }

    @Override
    public boolean isRewardAdLoaded() {
        // Readiness is read from the Yandex ad, not from rewardStatus.
        return rewardAd != null && rewardAd.isLoaded();
    }

    @Override
    public void loadRewardAdvert(@NonNull Activity activity) {
        super.loadRewardAdvert(activity);
        String adUnitId = getAdUnitId();
        // With no unit id the method returns quietly and rewardStatus is left unchanged.
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }

        // A second call during a load is ignored. rewardStatus is not set back from LOADING
        // anywhere in this class.
        if (rewardStatus == AdvertStatus.LOADING){
            return;
        }

        Yodo1MasLog.d(TAG, "method: loadRewardAdvert, loading reward ad...");
        rewardStatus = AdvertStatus.LOADING;

        // Each load destroys the previous ad and replaces it with a new one bound to the current
        // activity.
        if (rewardAd != null) {
            rewardAd.destroy();
        }
        rewardAd = new RewardedAd(activity);
        rewardAd.setRewardedAdEventListener(rewardListener);
        rewardAd.setAdUnitId(adUnitId);
        rewardAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void showRewardAdvertFromActivity(@NonNull Activity activity) {
        super.showRewardAdvertFromActivity(activity);

        // When nothing is loaded, the call ends after the base class step and this class reports
        // no error.
        if (isRewardAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showRewardAdvert, show reward ad...");
            rewardAd.show();
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        if (rewardAd != null) {
            rewardAd.destroy();
        }
        // Clearing the reference makes isRewardAdLoaded false until a new load succeeds.
        rewardAd = null;
    }

    private final RewardedAdEventListener rewardListener = new RewardedAdEventListener() {
        @Override
        public void onAdLoaded() {
            Yodo1MasLog.d(TAG, "method: onAdLoaded, Reward");
            callbackLoad();
        }

        @Override
        public void onAdFailedToLoad(AdRequestError adError) {
            Yodo1MasLog.d(TAG, "method: onAdFailedToLoad, Reward, error:" + adError.toString());
            // Failures are wrapped as error -600202 and passed on with the Yandex code and
            // description.
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{method: onAdFailedToLoad, Reward, error:"+ adError.toString() +"}");
            callbackError(error, adError.getCode(), adError.getDescription());
        }

        @Override
        public void onAdShown() {
            Yodo1MasLog.d(TAG, "method: onAdShown, Reward");
            callbackOpen();
        }

        @Override
        public void onAdDismissed() {
            Yodo1MasLog.d(TAG, "method: onAdDismissed, Reward");
            callbackClose();
        }

        @Override
        public void onRewarded(@NonNull Reward reward) {
            Yodo1MasLog.d(TAG, "method: onRewarded, Reward, ad: " + reward);
            // The reward is granted only from this Yandex event, not when the ad is dismissed. The
            // Reward contents are logged but not forwarded.
            callbackEarned();
        }

        @Override
        public void onAdClicked() {
            Yodo1MasLog.d(TAG, "method: onAdClicked, Reward");
            callbackClick();
        }

        @Override
        public void onLeftApplication() {
            // Leaving the app, returning and impressions are only logged.
            Yodo1MasLog.d(TAG, "method: onAdLeftApplication, Reward");
        }

        @Override
        public void onReturnedToApplication() {
            Yodo1MasLog.d(TAG, "method: onReturnedToApplication, Reward");
        }

        @Override
        public void onImpression(@Nullable ImpressionData impressionData) {
            Yodo1MasLog.d(TAG, "method: onImpression, Reward");
        }
    };
}
