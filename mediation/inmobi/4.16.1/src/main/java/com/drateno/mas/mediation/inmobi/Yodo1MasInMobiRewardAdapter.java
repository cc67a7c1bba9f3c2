/*
 * Adapts InMobi's interstitial object to the mediation layer's rewarded-ad base class.
 * loadRewardAdvert checks the unit id, SDK initialisation and loading state, then marks the status
 * as loading, records the start time and starts a new InMobi load. It gives that load the single
 * listener held in this adapter. That listener turns InMobi's load results into tracking records
 * for callbackLoad or callbackError. It forwards display, dismissal, click and reward events to
 * the matching base callbacks. Showing works only once the current instance reports ready.
 */
package com.drateno.mas.mediation.inmobi;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdvertStatus;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

import java.util.Map;

public class Yodo1MasInMobiRewardAdapter extends Yodo1MasRewardAdapterBase {

    /**
     * Holds the instance from the latest load; each load replaces it, so readiness and show always
     * refer to the newest request.
     */
    private InMobiInterstitial rewardAd;

    public Yodo1MasInMobiRewardAdapter(Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }

    /**
     * False before any load has run, and also while InMobi has not yet marked the current instance
     * ready.
     */
    public boolean isRewardAdLoaded() {
        return rewardAd != null && rewardAd.isReady();
    }

    @Override
    public void loadRewardAdvert(@NonNull Activity activity) {
        super.loadRewardAdvert(activity);

        String adUnitId = getAdUnitId();
        // A missing unit id ends the call silently, with no error callback and no state change.
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }

        if (!isNetworkInited()) {
            Yodo1MasLog.d(TAG, "method: loadRewardAdvert, the inmobi sdk has not been initialized yet ");

            // Fails at once with a load duration of 0 and no network code, so no InMobi request is
            // made and the caller still gets an error.
            Yodo1MasError adError = new Yodo1MasError(-600202, TAG + ":{method: loadRewardAdvert, the inmobi sdk has not been initialized yet }");
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward,
                    advertCode,
                    getAdUnitId(),
                    false,
                    0L,
                    null,
                    "Yodo1Mas Inmobi network error: the inmobi sdk has not been initialized yet");

            callbackError(adError, 0, "Yodo1Mas Inmobi network error: the inmobi sdk has not been initialized yet", adRequestResult);
            return;
        }

        // A second load while one is pending is dropped, so the in-flight instance is not replaced
        // before its listener fires.
        if (rewardStatus == AdvertStatus.LOADING) {
            return;
        }
        Yodo1MasLog.d(TAG, "method: loadRewardAdvert, loading reward ad...");
        rewardStatus = AdvertStatus.LOADING;

        // getAdLoadDuration in the listener measures from this timestamp, so it must be set before
        // load starts.
        adLoadStartTimeStamp = System.currentTimeMillis();
        // The unit id must be a decimal number, because Long.parseLong throws
        // NumberFormatException otherwise; the application context is passed instead of the
        // activity.
        rewardAd = new InMobiInterstitial(activity.getApplicationContext(), Long.parseLong(adUnitId), rewardListener);
        rewardAd.load();
    }

    @Override
    public void showRewardAdvertFromActivity(@NonNull Activity activity) {
        super.showRewardAdvertFromActivity(activity);

        // When nothing is ready, show does nothing and raises no callback.
        if (isRewardAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showRewardAdvert, show reward ad...");
            rewardAd.show();
        }
    }

    /**
     * Shared by every instance this adapter creates, so events from any load reach the same base
     * callbacks.
     */
    private final InterstitialAdEventListener rewardListener = new InterstitialAdEventListener() {
        @Override
        public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
            super.onAdLoadSucceeded(inMobiInterstitial, adMetaInfo);

            String message = "method: onAdLoadSucceeded, reward: " + inMobiInterstitial + ", adMetaInfo: " + adMetaInfo;
            Yodo1MasLog.d(TAG, message);

            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward,
                    advertCode,
                    getAdUnitId(),
                    true,
                    getAdLoadDuration(),
                    null,
                    null);

            callbackLoad(adRequestResult);
        }

        @Override
        public void onAdLoadFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            String message = "method: onAdLoadFailed, reward: " + inMobiInterstitial + ", status: " + inMobiAdRequestStatus;
            Yodo1MasLog.d(TAG, message);

            Yodo1MasError adError = new Yodo1MasError(-600202, TAG + ":{" + message + "}");

            // The network code is the status enum's ordinal; for example, the first constant is
            // reported as "0" here and as 0 in callbackError.
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Reward,
                    advertCode,
                    getAdUnitId(),
                    false,
                    getAdLoadDuration(),
                    inMobiAdRequestStatus.getStatusCode().ordinal() + "",
                    inMobiAdRequestStatus.getMessage());

            callbackError(adError, inMobiAdRequestStatus.getStatusCode().ordinal(), inMobiAdRequestStatus.getMessage(), adRequestResult);
        }

        public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
            String message = "method: onAdDisplayed, reward: " + inMobiInterstitial + ", metaInfo: " + adMetaInfo;
            Yodo1MasLog.d(TAG, message);

            callbackOpen();
        }

        public void onAdDisplayFailed(@NonNull InMobiInterstitial inMobiInterstitial) {
            String message = "method: onAdDisplayFailed, reward: " + inMobiInterstitial;

            Yodo1MasLog.d(TAG, message);

            Yodo1MasError adError = new Yodo1MasError(-600201, TAG + ":{" + message + "}");
            // Passes code 0 and no tracking result, since this is a display failure rather than a
            // load request.
            callbackError(adError, 0, message, null);
        }

        public void onAdDismissed(@NonNull InMobiInterstitial inMobiInterstitial) {
            String message = "method: onAdDismissed, reward: " + inMobiInterstitial;
            Yodo1MasLog.d(TAG, message);

            callbackClose();
        }

        @Override
        public void onAdClicked(@NonNull InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            callbackClick();
        }

        // The reward is granted here, apart from dismissal; InMobi decides whether this comes
        // before or after onAdDismissed.
        public void onRewardsUnlocked(@NonNull InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            String message = "method: onRewardsUnlocked, reward: " + inMobiInterstitial + ", map: " + map;
            Yodo1MasLog.d(TAG, message);

            callbackEarned();
        }
    };
}
