/*
 * Wraps an AppLovin MAX rewarded ad as a Drateno reward adapter and optionally runs an Amazon bid
 * before the first MAX load. loadRewardAdvert creates the MAX ad, attaches rewardListener and
 * starts the load, either directly or after the Amazon request answers. The listener copies
 * revenue and network data from each MAX callback into base-class fields, then calls the matching
 * base callback. isRewardAdLoaded guards showing, and destroy clears the ad so later show calls do
 * nothing until the next load.
 */
package com.drateno.mas.mediation.applovin;

import android.app.Activity;
import android.content.res.Configuration;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdId;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdvertStatus;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.utils.Yodo1MasNetworkNameUtils;
import com.drateno.mas.utils.Yodo1MasSystemUtil;

public class Yodo1MasAppLovinMaxRewardAdapter extends Yodo1MasRewardAdapterBase {

    /**
     * Optional extra receiver of display events; null means only the base callbacks fire.
     */
    private Yodo1MasMaxAdRecordListener adRecordListener;

    public Yodo1MasAppLovinMaxRewardAdapter(Yodo1MasAdapterBase.AdId ad) {
        super(ad);
    }

    /**
     * Allows the Amazon pre-bid only on the first load that qualifies, so later loads of this
     * adapter go straight to MAX.
     */
    private boolean isFirstLoad = true;
    private MaxRewardedAd rewardAd;
    /**
     * Sends the Amazon video request, then starts the MAX load from whichever Amazon callback
     * fires. The response or the error is attached under its own local extra key, so the MAX load
     * goes ahead in both cases.
     */
    private void loadAmazonAdfirst(Activity activity, String amazonUnitId, MaxRewardedAd rewardAd) {
        DTBAdRequest dtbAdRequest = new DTBAdRequest();
        DTBAdSize.DTBVideo dtbVideo = new DTBAdSize.DTBVideo(320,480,amazonUnitId);
        int curOrientation = Yodo1MasSystemUtil.getCurOrientation(activity);
        // Portrait size is 320x480 by default. In landscape, width and height are swapped to
        // 480x320.
        if (Configuration.ORIENTATION_LANDSCAPE == curOrientation) {
            dtbVideo = new DTBAdSize.DTBVideo(480,320,amazonUnitId);
        }
        dtbAdRequest.setSizes(dtbVideo);
        dtbAdRequest.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                rewardAd.setLocalExtraParameter("amazon_ad_error", adError);
                rewardAd.loadAd();
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                rewardAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                rewardAd.loadAd();
            }
        });
    }

    @Override
    public boolean isRewardAdLoaded() {
        // Before the first load, or after destroy, there is no ad, so this reports not ready.
        if (rewardAd == null) {
            return false;
        }
        return rewardAd.isReady();
    }

    @Override
    public void loadRewardAdvert(@NonNull Activity activity) {
        // The base call runs first, even when the checks below return early.
        super.loadRewardAdvert(activity);

        AdId adId = getAdId();
        if (adId == null || TextUtils.isEmpty(adId.adId)) {
            return;
        }
        String adUnitId = adId.adId;

        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }

        // A load already in flight is not restarted, so a second call is ignored until the status
        // changes from LOADING.
        if (rewardStatus == AdvertStatus.LOADING) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: loadRewardAdvert, loading reward ad...");

        // Set before the ad is created so a call arriving during the Amazon round trip is also
        // rejected.
        rewardStatus = AdvertStatus.LOADING;

        rewardAd = MaxRewardedAd.getInstance(adUnitId, activity);
        rewardAd.setListener(rewardListener);
        // Taken before any Amazon request, so time spent waiting for the bid is part of the load
        // interval.
        adLoadStartTimeStamp = System.currentTimeMillis();
        String amazonUnitId = Yodo1MasAppLovinMaxUtil.getAmazonUnitId(adId);
        // The Amazon path needs all three conditions: the first load, a non-empty Amazon unit id,
        // and an initialized Amazon SDK. If any fails, MAX loads without a bid.
        if (isFirstLoad && !TextUtils.isEmpty(amazonUnitId) && AdRegistration.isInitialized()) {
            isFirstLoad = false;
            loadAmazonAdfirst(activity, amazonUnitId, rewardAd);
        } else {
            rewardAd.loadAd();
        }
    }

    @Override
    public void showRewardAdvertFromActivity(@NonNull Activity activity) {
        super.showRewardAdvertFromActivity(activity);

        // Showing before a successful load, or after destroy, returns silently without an error
        // callback.
        if (!isRewardAdLoaded()) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: showRewardAdvert, show reward ad...");
        // placement and customData come from the base class and are passed to MAX unchanged.
        rewardAd.showAd(placement, customData);
    }

    @Override
    public void destroy() {
        super.destroy();

        if (rewardAd != null) {
            rewardAd.destroy();
        }
        // Nulling the field makes isRewardAdLoaded false, so a show after destroy is a no-op.
        rewardAd = null;
    }

    /**
     * Each callback logs, updates shared base-class fields where relevant, then calls the base
     * callback. Fields are set before the callback so that it sees the values for this ad.
     */
    private final MaxRewardedAdListener rewardListener = new MaxRewardedAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            Yodo1MasLog.d(TAG, "method: onAdLoaded, reward, " + "AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName());

            adSource = ad.getNetworkName();

            // Scales the per-impression revenue by 1000, so a revenue of 0.002 gives a price of
            // 2.0.
            price = ad.getRevenue() * 1000;

            adNetworkUnitId = ad.getAdUnitId();
            adSourceUnitId = ad.getNetworkPlacement();

            revenue = ad.getRevenue();
            revenuePrecision = ad.getRevenuePrecision();
            // The name comes from the waterfall entry that loaded, not from ad.getNetworkName(),
            // and is empty when no entry is marked loaded.
            String loadedNetworkName = Yodo1MasAppLovinMaxUtil.getLoadedNetworkName(ad.getWaterfall());

            networkName = Yodo1MasNetworkNameUtils.getNetworkName(loadedNetworkName);

            // For a success, the error code and message are passed as null.
            Yodo1MasAdRequestResultInfo resultInfo = Yodo1MasAppLovinMaxUtil.getAdRequestResult(Yodo1Mas.AdType.Reward,advertCode,ad.getAdUnitId(),true,getAdLoadDuration(),ad.getWaterfall(),null,null );
            callbackLoad(resultInfo);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            Yodo1MasLog.d(TAG, "method: onAdLoadFailed, reward, " + "AdUnitId: " + adUnitId + ", error: " + error.getWaterfall());

            // A failed load clears any price left over from an earlier ad.
            price = 0;
            String errorMessage = TAG + ":{" + "method: onAdLoadFailed, reward, " + "AdUnitId: " + adUnitId + ", error: " + error.getWaterfall() + "}";
            Yodo1MasError masError = new Yodo1MasError(-600202, errorMessage);

            // The MAX error code is converted to a string for the analytics record, and the
            // waterfall shows which networks were tried.
            Yodo1MasAdRequestResultInfo resultInfo = Yodo1MasAppLovinMaxUtil.getAdRequestResult(Yodo1Mas.AdType.Reward,advertCode,adUnitId,false,getAdLoadDuration(),error.getWaterfall(),""+error.getCode(),error.getMessage() );
            callbackError(masError, error.getCode(), error.getMessage(), resultInfo);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            Yodo1MasLog.d(TAG, "method: onAdDisplayed, reward, " + "AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName());

            adSource = ad.getNetworkName();

            callbackOpen();
            // The record listener is told after the open callback, with the MAX ad itself.
            if (adRecordListener != null) {
                adRecordListener.onAdDisplayed(Yodo1Mas.AdType.Reward, ad);
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            Yodo1MasLog.d(TAG, "method: onAdDisplayFailed, reward, " + "AdUnitId: " + ad.getAdUnitId() + ", error: " + error.getWaterfall());

            price = 0;
            String errorMessage = TAG + ":{" + "method: onAdDisplayFailed, reward, " + "AdUnitId: " + ad.getAdUnitId() + ", error: " + error.getWaterfall() + "}";
            Yodo1MasError masError = new Yodo1MasError(-600201, errorMessage);

            // A display failure is not a load result, so no request-result record is passed.
            callbackError(masError, error.getCode(), error.getMessage(), null);
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            Yodo1MasLog.d(TAG, "method: onAdHidden, reward, " + "AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName());

            // The price is cleared once the ad closes, so a stale value does not carry into the
            // next load.
            price = 0;
            adSource = ad.getNetworkName();

            callbackClose();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            Yodo1MasLog.d(TAG, "method: onAdClicked, reward, " + "AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName());

            adSource = ad.getNetworkName();

            callbackClick();
        }

        @Override
        public void onRewardedVideoStarted(MaxAd ad) {
            Yodo1MasLog.d(TAG, "method: onRewardedVideoStarted, reward, " + "AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName());
        }

        @Override
        public void onRewardedVideoCompleted(MaxAd ad) {
            Yodo1MasLog.d(TAG, "method: onRewardedVideoCompleted, reward, " + "AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName());
        }

        @Override
        public void onUserRewarded(MaxAd ad, MaxReward reward) {
            Yodo1MasLog.d(TAG, "method: onUserRewarded, reward, " + "AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName());

            adSource = ad.getNetworkName();

            callbackEarned();
        }
    };

    /**
     * Can be set or replaced at any time; onAdDisplayed reads the field when it fires.
     */
    public void setAdRecordListener(Yodo1MasMaxAdRecordListener listener) {
        this.adRecordListener = listener;
    }
}
