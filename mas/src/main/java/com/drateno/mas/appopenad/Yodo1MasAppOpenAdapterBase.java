/*
 * Base adapter for app-open ads that keeps the ad's status and forwards each ad event to an
 * optional Callback. It also reports request success and failure to analytics. loadAppOpenAdvert
 * only resets the response flag and showAppOpenAdvertFromActivity is empty, so every status change
 * happens in the callback* methods. Those methods first call the superclass, then update
 * appOpenStatus, then notify the callback. Status moves to LOADED on load, OPENED on open, NONE on
 * close or destroy, and ERROR on any error.
 */
package com.drateno.mas.appopenad;

import android.app.Activity;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasAdAdapterBase;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

public class Yodo1MasAppOpenAdapterBase extends Yodo1MasAdAdapterBase {

    /**
     * Built from the runtime class, so a subclass named Foo logs as "[Foo]" rather than with this
     * base class's name.
     */
    public final String TAG = String.format("[%s]", this.getClass().getSimpleName());

    /**
     * Optional listener; every callback* method checks it for null before forwarding, so leaving
     * it unset only silences notifications.
     */
    public Callback callback;

    /**
     * unitId may be null; the getters and isNetworkInited all guard against that and return null
     * or false.
     */
    public Yodo1MasAppOpenAdapterBase(Yodo1MasAdapterBase.AdId adId) {
        super();
        unitId = adId;
        adType = Yodo1Mas.AdType.AppOpen;
    }

    public Yodo1MasAdapterBase.AdvertStatus appOpenStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;

    private long adRequestStartTime;

    /**
     * Set true by a successful load or by the first reported -600202 error, and reset by
     * loadAppOpenAdvert, so analytics sees at most one such failure per load attempt.
     */
    public boolean isLoadResponsed = false;

    public boolean isAppOpenAdLoaded() {
        return appOpenStatus == Yodo1MasAdapterBase.AdvertStatus.LOADED;
    }

    public void loadAppOpenAdvert(Activity activity) {
        isLoadResponsed = false;
    }

    public void showAppOpenAdvertFromActivity(Activity activity) {

    }

    /**
     * Only the status is reset; the callback and unit id stay attached.
     */
    public void destroy() {
        appOpenStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
    }

    public long adLoadStartTimeStamp;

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
     * Starts the clock that callbackLoad reads when it reports the loading duration.
     */
    public void trackLoadTime() {
        adRequestStartTime = System.currentTimeMillis();
    }

    /**
     * Measured from adLoadStartTimeStamp, which the caller sets, and not from trackLoadTime; for
     * example, a stamp of 1000 and a current time of 1750 return 750, and the stamp is then
     * cleared to 0.
     */
    public long getAdLoadDuration() {
        long duration = System.currentTimeMillis() - adLoadStartTimeStamp;
        adLoadStartTimeStamp = 0;
        return duration;
    }

    @Override
    public void callbackLoad(Yodo1MasAdRequestResultInfo requestResultInfo) {
        super.callbackLoad(requestResultInfo);
        isLoadResponsed = true;
        appOpenStatus = Yodo1MasAdapterBase.AdvertStatus.LOADED;
        if (callback != null) {
            callback.onAppOpenAdvertLoad(this, requestResultInfo);
        }
        // The callback runs before timing is computed, so time spent in the listener counts toward
        // the reported duration.
        long loadingDuration = System.currentTimeMillis() - adRequestStartTime;
        Yodo1MasDataAnalytics.trackAdRequestSuccessful(advertCode, sdkVersion, Yodo1Mas.AdType.AppOpen, adSource, loadingDuration);
    }

    @Override
    public void callbackClick() {
        super.callbackClick();
        if (callback != null) {
            callback.onAppOpenAdvertClicked(this);
        }
    }

    @Override
    public void callbackOpen() {
        super.callbackOpen();
        appOpenStatus = Yodo1MasAdapterBase.AdvertStatus.OPENED;
        if (callback != null) {
            callback.onAppOpenAdvertOpened(this);
        }
    }

    @Override
    public void callbackPayRevenue() {
        super.callbackPayRevenue();
        if (callback != null) {
            callback.onAppOpenAdvertPayRevenue(this);
        }
    }

    @Override
    public void callbackClose() {
        super.callbackClose();
        appOpenStatus = Yodo1MasAdapterBase.AdvertStatus.NONE;
        if (callback != null) {
            callback.onAppOpenAdvertClosed(this);
        }
    }

    @Override
    public void callbackError(Yodo1MasError error, int sdkErrorCode, String sdkErrorMessage, Yodo1MasAdRequestResultInfo requestResultInfo) {
        super.callbackError(error, sdkErrorCode, sdkErrorMessage, requestResultInfo);
        // A zero SDK code is sent to analytics as an empty string rather than "0".
        String errorCode = "";
        if (sdkErrorCode != 0) {
            errorCode = String.valueOf(sdkErrorCode);
        }
        // Only errors with this code are sent to analytics; every error sets ERROR, and every
        // error except a repeated -600202 also reaches the callback.
        if (error.getCode() == -600202) {
            appOpenStatus = Yodo1MasAdapterBase.AdvertStatus.ERROR;
            // A load has already been answered by success or by an earlier failure, so this error
            // is neither tracked nor passed to the callback.
            if (isLoadResponsed) {
                return;
            }
            Yodo1MasDataAnalytics.trackAdRequestFail(advertCode, sdkVersion, Yodo1Mas.AdType.AppOpen, errorCode, sdkErrorMessage);
            isLoadResponsed = true;
        } else {
            appOpenStatus = Yodo1MasAdapterBase.AdvertStatus.ERROR;
        }
        if (callback != null) {
            callback.onAppOpenAdvertError(this, error, requestResultInfo);
        }
    }

    public boolean isNetworkInited() {
        String networkName = unitId != null ? unitId.networkName : null;
        // Looks up the mediation adapter by the unit's network name; when no adapter is
        // registered, the network counts as not initialised.
        Yodo1MasAdapterBase adapterBase = Yodo1MasHelper.getInstance().getAdapter(networkName);
        if (adapterBase != null) {
            return adapterBase.isInitSDK();
        }
        return false;
    }

    public interface Callback {
        void onAppOpenAdvertLoad(Yodo1MasAppOpenAdapterBase adapter, Yodo1MasAdRequestResultInfo requestResultInfo);

        void onAppOpenAdvertError(Yodo1MasAppOpenAdapterBase adapter, Yodo1MasError error, Yodo1MasAdRequestResultInfo requestResultInfo);

        void onAppOpenAdvertClicked(Yodo1MasAppOpenAdapterBase adapter);

        void onAppOpenAdvertOpened(Yodo1MasAppOpenAdapterBase adapter);

        void onAppOpenAdvertClosed(Yodo1MasAppOpenAdapterBase adapter);

        void onAppOpenAdvertPayRevenue(Yodo1MasAppOpenAdapterBase adapter);
    }
}
