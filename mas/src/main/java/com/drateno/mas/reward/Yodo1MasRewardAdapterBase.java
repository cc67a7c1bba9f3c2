/*
 * Holds the state and callback plumbing for one rewarded-ad unit in the mediation layer.
 * loadRewardAdvert clears the per-load flags, and the network side then reports back through the
 * callback methods below. Each of those methods calls the superclass, updates rewardStatus and
 * forwards the event to the registered Callback. rewardStatus goes from NONE to LOADED on load, to
 * OPENED on open, back to NONE on close or destroy, and to ERROR on any error. A load success, and
 * the first -600202 error of a load, are also sent to data analytics.
 */
package com.drateno.mas.reward;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasAdAdapterBase;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

public class Yodo1MasRewardAdapterBase extends Yodo1MasAdAdapterBase {

    /**
     * The tag uses the runtime subclass's simple name in brackets, so each concrete adapter logs
     * under its own name.
     */
    public final String TAG = String.format("[%s]", getClass().getSimpleName());
    public Callback callback;

    /**
     * Set once a load result has been reported for the current request, so that a later -600202
     * error is neither tracked nor forwarded a second time; loadRewardAdvert clears it.
     */
    public boolean isLoadResponsed;
    public long adLoadStartTimeStamp;
    public Yodo1MasAdRequestResultInfo adRequestResult;
    public boolean rewardOpenAction;
    public Yodo1MasAdapterBase.AdvertStatus rewardStatus;

    public Yodo1MasRewardAdapterBase(Yodo1MasAdapterBase.AdId adId) {
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
        rewardOpenAction = false;
        isLoadResponsed = false;

        unitId = adId;
        adType = Yodo1Mas.AdType.Reward;
    }

    public boolean isRewardAdLoaded() {
        return rewardStatus == Yodo1MasAdapterBase.AdvertStatus.LOADED;
    }


    /**
     * Receives this adapter's lifecycle events; every callback method below checks for null first,
     * so an adapter with no callback still updates its own state.
     */
    public interface Callback {
        void onRewardAdvertLoad(Yodo1MasRewardAdapterBase rewardAdapter, Yodo1MasAdRequestResultInfo resultInfo);

        void onRewardAdvertError(Yodo1MasRewardAdapterBase rewardAdapter, Yodo1MasError masError, Yodo1MasAdRequestResultInfo resultInfo);

        void onRewardAdvertClicked(Yodo1MasRewardAdapterBase rewardAdapter);

        void onRewardAdvertOpened(Yodo1MasRewardAdapterBase rewardAdapter);

        void onRewardAdvertClosed(Yodo1MasRewardAdapterBase rewardAdapter);

        void onRewardAdvertEarned(Yodo1MasRewardAdapterBase rewardAdapter);

        void onRewardAdPayRevenue(Yodo1MasRewardAdapterBase rewardAdapter);
    }

    /**
     * Only clears the per-load flags and issues no request, so that the next load can report its
     * result again.
     */
    public void loadRewardAdvert(@NonNull Activity activity) {
        isLoadResponsed = false;
        rewardOpenAction = false;
    }

    public void showRewardAdvertFromActivity(@NonNull Activity activity) {
    }

    public void destroy() {
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
        rewardOpenAction = false;
    }

    public String getAdUnitId() {
        return unitId != null ? unitId.adId : null;
    }

    public String getAppId() {
        return unitId != null ? unitId.appId : null;
    }

    public String getAppKey() {
        return unitId != null ? unitId.appKey : null;
    }

    public Yodo1MasAdapterBase.AdId getAdId() {
        return unitId;
    }

    /**
     * Returns the milliseconds elapsed since adLoadStartTimeStamp and then zeroes the stamp, so it
     * reads one measurement per load.
     */
    public long getAdLoadDuration() {
        long duration = System.currentTimeMillis() - adLoadStartTimeStamp;
        adLoadStartTimeStamp = 0;
        return duration;
    }


    @Override
    public void callbackLoad(Yodo1MasAdRequestResultInfo adRequestResultInfo) {
        super.callbackLoad(adRequestResultInfo);
        // Marking the load as answered here makes callbackError skip a -600202 error that arrives
        // after this success.
        isLoadResponsed = true;
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.LOADED;
        if (callback != null) {
            callback.onRewardAdvertLoad(this, adRequestResultInfo);
        }
        Yodo1MasDataAnalytics.trackAdRequestSuccessful(advertCode, sdkVersion, Yodo1Mas.AdType.Reward, adSource);
    }

    @Override
    public void callbackClick() {
        super.callbackClick();
        if (callback != null) {
            callback.onRewardAdvertClicked(this);
        }

    }

    @Override
    public void callbackOpen() {
        super.callbackOpen();
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.OPENED;
        if (callback != null) {
            callback.onRewardAdvertOpened(this);
        }
    }

    @Override
    public void callbackPayRevenue() {
        super.callbackPayRevenue();
        if (callback != null) {
            callback.onRewardAdPayRevenue(this);
        }
    }

    @Override
    public void callbackClose() {
        super.callbackClose();
        rewardStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
        rewardOpenAction = false;
        if (callback != null) {
            callback.onRewardAdvertClosed(this);
        }
    }

    @Override
    public void callbackEarned() {
        super.callbackEarned();
        if (callback != null) {
            callback.onRewardAdvertEarned(this);
        }
    }

    @Override
    public void callbackError(Yodo1MasError error, int adNetworkErrorCode, String adNetworkErrorMessage, Yodo1MasAdRequestResultInfo adRequestResultInfo) {
        super.callbackError(error, adNetworkErrorCode, adNetworkErrorMessage, adRequestResultInfo);

        // A network code of 0 is recorded as an empty string rather than "0".
        String errorCode = adNetworkErrorCode != 0 ? String.valueOf(adNetworkErrorCode) : "";

        adSource = "";

        // For -600202 only the first error of a load is tracked and reaches the callback; once
        // isLoadResponsed is set, later ones update the status and return early. Other codes
        // always reach the callback.
        if (error.getCode() == -600202) {
            rewardStatus = Yodo1MasAdapterBase.AdvertStatus.ERROR;
            if (isLoadResponsed) return;
            Yodo1MasDataAnalytics.trackAdRequestFail(advertCode, sdkVersion, Yodo1Mas.AdType.Reward, errorCode, adNetworkErrorMessage);
            isLoadResponsed = true;
        } else {
            rewardStatus = Yodo1MasAdapterBase.AdvertStatus.ERROR;
        }

        if (callback != null) {
            callback.onRewardAdvertError(this, error, adRequestResultInfo);
        }
    }

    /**
     * True only when a mediation adapter exists for this unit's network name and reports its SDK
     * as initialised; with no unitId the lookup uses a null name.
     */
    public boolean isNetworkInited() {
        Yodo1MasAdapterBase masAdapterBase = Yodo1MasHelper.getInstance().getAdapter(unitId != null ? unitId.networkName : null);
        return masAdapterBase != null && masAdapterBase.isInitSDK();
    }

}
