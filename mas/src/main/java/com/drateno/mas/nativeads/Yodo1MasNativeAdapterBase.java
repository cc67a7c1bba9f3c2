/*
 * Base class for a network's native adapter. It keeps a list of ad unit IDs with a cursor that
 * wraps around, a load state, and a Callback, which is the native ad view. Subclasses override the
 * loadNativeAd variants and getNativeAdView, then report through callbackLoad, callbackError,
 * callbackPayRevenue and callbackClick. Those methods update the state, notify the callback and
 * record analytics. Whether an impression (callbackOpen) fires on load or on revenue depends on
 * the price type and on whether the ad view is attached to a parent.
 */
package com.drateno.mas.nativeads;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.ad.Yodo1MasAdAdapterBase;
import com.drateno.mas.ad.Yodo1MasAdPriceType;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.lang.reflect.Constructor;
import java.util.List;

public class Yodo1MasNativeAdapterBase extends Yodo1MasAdAdapterBase {

    public final String TAG = String.format("[%s]", this.getClass().getSimpleName());
    public Yodo1MasAdapterBase.AdvertState nativeState;
    private Callback callback;
    private final List<Yodo1MasAdapterBase.AdId> unitIds;
    /**
     * Index into unitIds of the current unit; wrapped back to 0 when it goes out of range.
     */
    private int currentUnitIdIndex = 0;
    public String adSize;

    /**
     * Does not advance the cursor; it only resets an out-of-range index to 0, and returns null
     * when the list is empty.
     */
    public Yodo1MasAdapterBase.AdId getAdId() {

        if (currentUnitIdIndex >= unitIds.size() || currentUnitIdIndex < 0) {
            currentUnitIdIndex = 0;
        }
        Yodo1MasAdapterBase.AdId unitId = null;
        if (unitIds.size() > currentUnitIdIndex) {
            unitId = unitIds.get(currentUnitIdIndex);
        }
        return unitId;
    }

    /**
     * With isNext true, the cursor advances cyclically: with 3 IDs, index 1 goes to 2, and index 2
     * goes back to 0. The chosen entry is also stored in the inherited unitId field.
     */
    public String getAdUnitId(boolean isNext) {
        if (unitIds == null || unitIds.size() == 0) {
            return null;
        }
        if (isNext) {
            if (currentUnitIdIndex < unitIds.size() - 1) {
                currentUnitIdIndex++;
            } else {
                currentUnitIdIndex = 0;
            }
        }
        this.unitId = unitIds.get(currentUnitIdIndex);
        return this.unitId.adId;
    }

    public Yodo1MasNativeAdViewBuilder builder;

    public Yodo1MasNativeAdapterBase(List<Yodo1MasAdapterBase.AdId> unitIds) {
        this.unitIds = unitIds;
        this.adType = Yodo1Mas.AdType.Native;
    }

    public final void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * Returns null here; the host view adds this view as a child once the adapter is loaded, so a
     * loading subclass must override it.
     */
    public View getNativeAdView() {
        return null;
    }

    public void loadNativeAd(Activity activity) {
    }

    public void loadNativeAd(Activity activity, int layoutId) {
    }

    public void loadNativeAd(Activity activity, Class<? extends View> view) {
    }

    /**
     * Resetting to NONE makes isNativeAdLoaded return false afterwards.
     */
    public void destroyNative() {
        nativeState = Yodo1MasAdapterBase.AdvertState.NONE;
    }

    public boolean isNativeAdLoaded() {
        return nativeState == Yodo1MasAdapterBase.AdvertState.LOADED;
    }

    /**
     * Needs a constructor taking only a Context; any reflection failure prints the stack trace and
     * returns null.
     */
    public View generateView(Class<? extends View> view, Context context) {
        View nativeView = null;
        try {
            Constructor<? extends View> constructor = view.getDeclaredConstructor(Context.class);
            nativeView = constructor.newInstance(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return nativeView;
    }

    public void loadNextNativeAd() {
    }

    @Override
    public void callbackLoad() {
        super.callbackLoad();
        nativeState = Yodo1MasAdapterBase.AdvertState.LOADED;
        if (callback != null) {
            callback.onNativeAdLoad(this, getNativeAdView());
        }
        //data point log for native ad request
        Yodo1MasDataAnalytics.trackAdRequestSuccessful(this.advertCode, this.sdkVersion, Yodo1Mas.AdType.Native, this.adSource);

        handleLoadedTrackEvent();
    }

    @Override
    public void callbackError(Yodo1MasError error, String errorCode, String errorMessage) {
        super.callbackError(error, errorCode, errorMessage);
        if (callback != null) {
            callback.onNativeAdLoadFail(this, error);
        }
        // Request-failure analytics are sent only for code -600202, the same code the view
        // forwards to its listener.
        if (error.getCode() == -600202) {
            //data point log for native ad request
            Yodo1MasDataAnalytics.trackAdRequestFail(this.advertCode, this.sdkVersion, Yodo1Mas.AdType.Native, errorCode, errorMessage);
        }
    }

    @Override
    public void callbackPayRevenue() {
        //revenue data point trigger
        super.callbackPayRevenue();
        // The impression check runs before the callback is notified of revenue.
        handlePayRevTrackEvent();

        if (callback != null) {
            callback.onNativeAdPayRevenue(this);
        }
    }

    @Override
    public void callbackClick() {
        super.callbackClick();
        if (callback != null) {
            callback.onNativeAdClicked(this, getNativeAdView());
        }
    }

    /**
     * For non-mediation pricing, an attached view turns the load into revenue plus an impression.
     * The callbackPayRevenue call here does not open twice, because handlePayRevTrackEvent only
     * opens for mediation pricing.
     */
    private void handleLoadedTrackEvent() {
        View nativeAdView = getNativeAdView();
        boolean isNativeAdAdded = nativeAdView != null && nativeAdView.getParent() != null;
        if (isNativeAdAdded && this.getPriceType() != Yodo1MasAdPriceType.Mediation) {
            //non mediation model: native onLoaded event -> impression data point
            this.callbackPayRevenue();
            this.callbackOpen();
        }
    }

    /**
     * For mediation pricing, the impression is fired by the revenue event, and only while the view
     * is attached.
     */
    private void handlePayRevTrackEvent() {
        View nativeAdView = getNativeAdView();
        boolean isNativeAdAdded = nativeAdView != null && nativeAdView.getParent() != null;
        if (isNativeAdAdded && this.getPriceType() == Yodo1MasAdPriceType.Mediation) {
            //mediation model: native PayRev event -> impression data point
            this.callbackOpen();
        }
    }

    /**
     * Looks up the base adapter by the current unit's network name; returns false when no adapter
     * is found or its SDK is not initialized.
     */
    public boolean isNetworkInited() {
        Yodo1MasAdapterBase.AdId unitId = this.getAdId();
        Yodo1MasAdapterBase adapter = Yodo1MasHelper.getInstance().getAdapter(unitId == null ? null : unitId.networkName);
        return adapter != null && adapter.isInitSDK();
    }

    /**
     * Implemented by the native ad view to receive load, failure, click and revenue events from
     * each adapter.
     */
    public interface Callback {
        void onNativeAdLoad(Yodo1MasNativeAdapterBase adapter, View adView);

        void onNativeAdLoadFail(Yodo1MasNativeAdapterBase adapter, Yodo1MasError error);

        void onNativeAdClicked(Yodo1MasNativeAdapterBase adapter, View adView);

        void onNativeAdPayRevenue(Yodo1MasNativeAdapterBase adapter);
    }
}
