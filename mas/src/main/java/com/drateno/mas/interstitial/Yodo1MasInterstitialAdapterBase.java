/*
 * Base for one interstitial ad unit. It holds the unit's AdId and a status, and turns load, open,
 * click, revenue, close and error events into changes of interstitialStatus and calls to the
 * optional Callback. Each event method runs the superclass version before changing local state.
 * callbackOpen moves the status to OPENED, and callbackClose or destroy puts it back to NONE.
 * isLoadResponsed is cleared on load and set by the load or error callback, so a failure with code
 * -600202 is not tracked again once a result for that load has been recorded.
 */
package com.drateno.mas.interstitial;

import android.app.Activity;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasAdAdapterBase;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

public class Yodo1MasInterstitialAdapterBase extends Yodo1MasAdAdapterBase {
    public final String TAG = String.format("[%s]", getClass().getSimpleName());
    /**
     * Only LOADED counts as ready in isInterstitialAdLoaded; a new unit starts at NONE.
     */
    public Yodo1MasAdapterBase.AdvertStatus interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
    public boolean interstitialOpenAction = false;
    /**
     * True once the current load has had a load callback or a -600202 error callback;
     * callbackError reads it to decide whether to track a failure.
     */
    public boolean isLoadResponsed = false;
    /**
     * Milliseconds timestamp that getAdLoadDuration measures from and then moves forward.
     */
    public long adLoadStartTimeStamp;
    public Yodo1MasAdRequestResultInfo adRequestResult;

    public Callback callback;

    public Yodo1MasInterstitialAdapterBase(Yodo1MasAdapterBase.AdId adId) {
        this.unitId = adId;
        this.adType = Yodo1Mas.AdType.Interstitial;
    }

    public boolean isInterstitialAdLoaded() {
        return interstitialStatus == Yodo1MasAdapterBase.AdvertStatus.LOADED;
    }

    /**
     * Resets only the per-load flags; interstitialStatus is left unchanged.
     */
    public void loadInterstitialAdvert(Activity activity) {
        isLoadResponsed = false;
        interstitialOpenAction = false;
    }

    public void showInterstitialAdvertFromActivity(Activity activity) {
    }

    public void destroy() {
        this.interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
        this.interstitialOpenAction = false;
    }

    public String getAdUnitId() {
        return this.unitId != null ? this.unitId.adId : null;
    }

    public String getAppId() {
        return this.unitId != null ? this.unitId.appId : null;
    }

    public String getAppKey() {
        return this.unitId != null ? this.unitId.appKey : null;
    }

    public Yodo1MasAdapterBase.AdId getAdId() {
        return this.unitId;
    }

    /**
     * Returns the milliseconds since adLoadStartTimeStamp and resets the stamp to now, so the next
     * call measures from this one: with the stamp at 1000, a call at 3500 returns 2500 and leaves
     * the stamp at about 3500.
     */
    public long getAdLoadDuration() {
        long duration = System.currentTimeMillis() - adLoadStartTimeStamp;
        adLoadStartTimeStamp = System.currentTimeMillis();
        return duration;
    }

    @Override
    public void callbackLoad(Yodo1MasAdRequestResultInfo resultInfo) {
        super.callbackLoad(resultInfo);
        isLoadResponsed = true;
        this.interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.LOADED;
        if (this.callback != null) {
            callback.onInterstitialAdvertLoad(this, resultInfo);
        }

        // Success is tracked on every load callback, with no check of isLoadResponsed.
        Yodo1MasDataAnalytics.trackAdRequestSuccessful(advertCode, sdkVersion, Yodo1Mas.AdType.Interstitial, adSource);
    }

    @Override
    public void callbackClick() {
        super.callbackClick();
        if (this.callback != null) {
            callback.onInterstitialAdvertClicked(this);
        }
    }

    @Override
    public void callbackOpen() {
        super.callbackOpen();
        this.interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.OPENED;
        if (this.callback != null) {
            callback.onInterstitialAdvertOpened(this);
        }
    }

    @Override
    public void callbackPayRevenue() {
        super.callbackPayRevenue();
        if (this.callback != null) {
            callback.onInterstitialAdvertPayRevenue(this);
        }
    }

    @Override
    public void callbackClose() {
        super.callbackClose();
        // Closing makes the unit not loaded again, so isInterstitialAdLoaded stays false until
        // another load succeeds.
        this.interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
        this.interstitialOpenAction = false;
        if (this.callback != null) {
            callback.onInterstitialAdvertClosed(this);
        }
    }

    @Override
    public void callbackError(Yodo1MasError error, int sdkErrorCode, String errorMessage, Yodo1MasAdRequestResultInfo info) {
        super.callbackError(error, sdkErrorCode, errorMessage, info);
        // An SDK code of 0 is sent to analytics as an empty string.
        String strCode = sdkErrorCode != 0 ? String.valueOf(sdkErrorCode) : "";

        // For this code the status becomes ERROR, and the failure is tracked only if no result has
        // been recorded since the last load; if one has, the method returns here and the callback
        // never hears of the error.
        if (error.getCode() == -600202) {
            this.interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.ERROR;
            // 使用isLoadResponsed判断是否要统计广告请求结果
            if (isLoadResponsed) return;

            // 统计广告请求失败
            Yodo1MasDataAnalytics.trackAdRequestFail(advertCode, sdkVersion, Yodo1Mas.AdType.Interstitial, strCode, errorMessage);

            // 广告请求状态
            isLoadResponsed = true;
        } else {
            // Other errors only set ERROR and leave isLoadResponsed alone; the callback, if set,
            // is always notified.
            this.interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.ERROR;
        }

        if (this.callback != null)
            this.callback.onInterstitialAdvertError(this, error, info);
    }

    public boolean isNetworkInited() {
        // Looks up the network-level adapter by this unit's network name; a null unitId or an
        // unknown network gives false.
        Yodo1MasAdapterBase adapter = Yodo1MasHelper.getInstance().getAdapter(this.unitId != null ? this.unitId.networkName : null);
        return adapter != null ? adapter.isInitSDK() : false;
    }

    public interface Callback {
        void onInterstitialAdvertLoad(Yodo1MasInterstitialAdapterBase adapter, Yodo1MasAdRequestResultInfo info);

        void onInterstitialAdvertError(Yodo1MasInterstitialAdapterBase adapter, Yodo1MasError error, Yodo1MasAdRequestResultInfo info);

        void onInterstitialAdvertClicked(Yodo1MasInterstitialAdapterBase adapter);

        void onInterstitialAdvertOpened(Yodo1MasInterstitialAdapterBase adapter);

        void onInterstitialAdvertClosed(Yodo1MasInterstitialAdapterBase adapter);

        void onInterstitialAdvertPayRevenue(Yodo1MasInterstitialAdapterBase adapter);
    }
}
