/*
 * Wraps the Bigo SDK's rewarded video ads for the mediation base class. loadRewardAdvert checks
 * the unit id, SDK state and loading status, records a start time and sends a request;
 * adLoadListener keeps the loaded ad and its bid price and reports success or failure with
 * request-result info. showRewardAdvertFromActivity attaches rewardListener and shows the ad only
 * while it is loaded and not expired. rewardListener forwards reward, impression, click, close and
 * display errors, and a close releases the ad. notifyWin and notifyLoss pass auction outcomes to
 * the held ad's bid.
 */
package com.drateno.mas.mediation.bigo;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdId;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdvertStatus;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.RewardAdInteractionListener;
import sg.bigo.ads.api.RewardVideoAd;
import sg.bigo.ads.api.RewardVideoAdLoader;
import sg.bigo.ads.api.RewardVideoAdRequest;

public class Yodo1MasBigoRewardAdapter extends Yodo1MasRewardAdapterBase {

    /**
     * Non-null from a successful load until destroy, which also runs when the ad is closed.
     */
    private RewardVideoAd rewardAd;

    private final AdLoadListener<RewardVideoAd> adLoadListener = new AdLoadListener<RewardVideoAd>() {

        @Override
        public void onAdLoaded(@NonNull RewardVideoAd rewardVideoAd) {
            String message = "method: onAdLoaded, reward: " + getAdUnitId();
            Yodo1MasLog.d(TAG, message);
            // The ad held before is released when a new one replaces it.
            if (rewardAd != null) {
                rewardAd.destroy();
            }
            rewardAd = rewardVideoAd;

            // Without a bid the price keeps whatever value it already had.
            if (rewardAd.getBid() != null) {
                price = rewardAd.getBid().getPrice();
            }

            // A success result carrying the load duration and no error code or message.
            Yodo1MasAdRequestResultInfo result = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(
                    Yodo1Mas.AdType.Reward,
                    advertCode,
                    getAdUnitId(),
                    true,
                    getAdLoadDuration(),
                    null,
                    null
            );
            callbackLoad(result);
        }

        @Override
        public void onError(@NonNull AdError adError) {
            String errorMsg = "method: onError, interstitial: erroCode" + adError.getCode() + ", errorMessage: " + adError.getMessage();
            Yodo1MasLog.d(TAG, errorMsg);
            // A failed load carries no bid price.
            price = 0;

            Yodo1MasError yodo1MasError = new Yodo1MasError(-600202, TAG + ":{" + errorMsg + "}");
            Yodo1MasAdRequestResultInfo result = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(
                    Yodo1Mas.AdType.Reward,
                    advertCode,
                    getAdUnitId(),
                    false,
                    getAdLoadDuration(),
                    adError.getCode() + "",
                    adError.getMessage()
            );
            callbackError(yodo1MasError, adError.getCode(), adError.getMessage(), result);
        }
    };

    /**
     * Attached to the ad only at show time, so these events arrive only for a shown ad.
     */
    private final RewardAdInteractionListener rewardListener = new RewardAdInteractionListener() {
        @Override
        public void onAdRewarded() {
            String message = "method: onAdRewarded";
            Yodo1MasLog.d(TAG, message);
            callbackEarned();
        }

        @Override
        public void onAdError(@NonNull AdError adError) {
            String errorMessage = "method: onAdError, errorCode: " + adError.getCode() + " errorMessage: " + adError.getMessage();
            Yodo1MasLog.d(TAG, errorMessage);
            // A display error uses a different mediation code from a load failure, sends 0 instead
            // of the SDK code and attaches no request result.
            price = 0;

            Yodo1MasError yodo1MasError = new Yodo1MasError(-600201, TAG + ":{" + errorMessage + "}");
            callbackError(yodo1MasError, 0, errorMessage, null);
        }

        @Override
        public void onAdImpression() {
            String message = "method: onAdImpression";
            Yodo1MasLog.d(TAG, message);
            // The impression, not onAdOpened, is what reports the ad as opened.
            callbackOpen();
        }

        @Override
        public void onAdClicked() {
            String message = "method: onAdClicked";
            Yodo1MasLog.d(TAG, message);
            callbackClick();
        }

        @Override
        public void onAdOpened() {
            String message = "method: onAdOpened";
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void onAdClosed() {
            String message = "method: onAdClosed";
            Yodo1MasLog.d(TAG, message);
            // Clears the price on close, so a shown ad's bid is not reported again, and releases the
            // spent ad, so the adapter no longer reports it loaded.
            price = 0;
            destroy();
            callbackClose();
        }
    };

    public Yodo1MasBigoRewardAdapter(AdId adId) {
        super(adId);
    }

    @Override
    public boolean isRewardAdLoaded() {
        // An expired ad stays held but counts as not loaded, so showing it does nothing.
        return rewardAd != null && !rewardAd.isExpired();
    }

    @Override
    public void loadRewardAdvert(@NonNull Activity activity) {
        // After the base call, an empty unit id returns without any callback.
        super.loadRewardAdvert(activity);

        String adUnitId = getAdUnitId();
        if (TextUtils.isEmpty(adUnitId))
            return;

        if (!isNetworkInited()) {
            // The request result uses a duration of 0 because no request was sent.
            String errorMessage = TAG + ":{" + "method: loadRewardAdvert, the bigo sdk has not been initialized yet " + "}";
            Yodo1MasLog.d(super.TAG, "method: loadRewardAdvert, the bigo sdk has not been initialized yet ");
            callbackError(
                    new Yodo1MasError(-600202, errorMessage),
                    0,
                    "Yodo1Mas Bigo network error: the bigo sdk has not been initialized yet",
                    Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(
                            Yodo1Mas.AdType.Reward,
                            advertCode,
                            getAdUnitId(),
                            false,
                            0L,
                            null,
                            "Yodo1Mas Bigo network error: the bigo sdk has not been initialized yet"
                    )
            );
            return;
        }

        // An in-flight request makes repeat calls return without sending another.
        if (rewardStatus == AdvertStatus.LOADING)
            return;

        Yodo1MasLog.d(super.TAG, "method: loadRewardAdvert, loading reward ad...");
        super.rewardStatus = AdvertStatus.LOADING;
        // Recorded just before the request is built, as the start of the load-duration
        // measurement.
        adLoadStartTimeStamp = System.currentTimeMillis();
        RewardVideoAdRequest.Builder adBuilder = new RewardVideoAdRequest.Builder();
        adBuilder.withSlotId(adUnitId);
        // The age is included only when positive.
        if (Yodo1MasHelper.getInstance().getUserAge() > 0) {
            adBuilder.withAge(Yodo1MasHelper.getInstance().getUserAge());
        }
        RewardVideoAdRequest rewardVideoAdRequest = adBuilder.build();
        new RewardVideoAdLoader.Builder().withAdLoadListener(adLoadListener).build().loadAd(rewardVideoAdRequest);
    }

    @Override
    public void showRewardAdvertFromActivity(@NonNull Activity activity) {
        super.showRewardAdvertFromActivity(activity);
        // When nothing loaded or the ad expired, the call does nothing beyond the base-class call.
        if (isRewardAdLoaded()) {
            Yodo1MasLog.d(super.TAG, "method: showRewardAdvert, show reward ad...");
            rewardAd.setAdInteractionListener(rewardListener);
            rewardAd.show();
        }
    }

    @Override
    public void destroy() {
        // The field is cleared even when no ad was held.
        super.destroy();
        if (rewardAd != null) {
            rewardAd.destroy();
        }
        rewardAd = null;
    }

    /**
     * Passes the winning price to the ad's bid. It is a no-op when there is no ad or no bid; cpm
     * and adn may be null.
     */
    public void notifyWin(@Nullable Double cpm, @Nullable String adn) {
        if (rewardAd != null && rewardAd.getBid() != null) {
            rewardAd.getBid().notifyWin(cpm, adn);
        }
    }

    /**
     * Same guard as notifyWin; loss_reason is passed to the bid unchanged.
     */
    public void notifyLoss(@Nullable Double cpm, @Nullable String adn, int loss_reason) {
        if (rewardAd != null && rewardAd.getBid() != null) {
            rewardAd.getBid().notifyLoss(cpm, adn, loss_reason);
        }
    }
}
