/*
 * Wraps an AppLovin MAX app-open ad for the mediation app-open base class. loadAppOpenAdvert skips
 * empty ad unit ids and loads already in progress. Otherwise it records timing, destroys any
 * previous ad and starts a new load with the shared listener. The listener copies network, revenue
 * and placement data into inherited fields on load, resets price on hide or failure, and forwards
 * each event to a base callback. It also passes display events to an optional record listener.
 * Showing happens only when the ad is ready, and destroy releases the ad.
 */
package com.drateno.mas.mediation.applovin;

import android.app.Activity;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAppOpenAd;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasNetworkNameUtils;

public class Yodo1MasApplovinMaxAppOpenAdapter extends Yodo1MasAppOpenAdapterBase {
    private MaxAppOpenAd appOpenAd;
    /**
     * Optional; it is set through setAdRecordListener and checked for null before use, so it can
     * be left unset.
     */
    private Yodo1MasMaxAdRecordListener adRecordListener;

    private final MaxAdListener appOpenAdListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            String message = "method: onAdLoaded, appOpenAd, AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, message);
            adSource = ad.getNetworkName();
            // Price is revenue times 1000; for example, revenue 0.0025 gives a price of 2.5.
            price = 1000 * ad.getRevenue();
            adNetworkUnitId = ad.getAdUnitId();
            adSourceUnitId = ad.getNetworkPlacement();
            revenue = ad.getRevenue();
            revenuePrecision = ad.getRevenuePrecision();

            // networkName comes from the loaded entry of the waterfall, mapped through the name
            // utility, and is kept separate from adSource, which uses ad.getNetworkName().
            networkName = Yodo1MasNetworkNameUtils.getNetworkName(Yodo1MasAppLovinMaxUtil.getLoadedNetworkName(ad.getWaterfall()));

            Yodo1MasAdRequestResultInfo info = Yodo1MasAppLovinMaxUtil.getAdRequestResult(Yodo1Mas.AdType.AppOpen, advertCode, ad.getAdUnitId(), true, getAdLoadDuration(), ad.getWaterfall(), null, null);
            callbackLoad(info);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            String message = "method: onAdDisplayed, appOpenAd, AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, message);

            adSource = ad.getNetworkName();

            callbackOpen();

            if (adRecordListener != null) {
                // Runs after callbackOpen, so the base class is notified before the record
                // listener.
                adRecordListener.onAdDisplayed(Yodo1Mas.AdType.AppOpen, ad);
            }
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            String message = "method: onAdHidden, appOpenAd, AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, message);

            // Price goes back to zero once the ad is hidden, just as it does in both failure
            // handlers below.
            price = 0;
            adSource = ad.getNetworkName();

            callbackClose();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            String message = "method: onAdClicked, appOpenAd, AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, message);

            adSource = ad.getNetworkName();

            callbackClick();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            String message = "method: onAdLoadFailed, appOpenAd, AdUnitId: " + adUnitId + ", error: " + error.getWaterfall();
            Yodo1MasLog.d(TAG, message);
            price = 0;
            Yodo1MasError reason = new Yodo1MasError(-600202, TAG + ":{" + message + "}");

            // Load failures carry the waterfall in the request info, and the MAX code is turned
            // into a string, so -1 becomes "-1".
            Yodo1MasAdRequestResultInfo info = Yodo1MasAppLovinMaxUtil.getAdRequestResult(Yodo1Mas.AdType.AppOpen, advertCode, adUnitId, false, getAdLoadDuration(), error.getWaterfall(), error.getCode() + "", error.getMessage());
            callbackError(reason, error.getCode(), error.getMessage(), info);
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            String message = "method: onAdDisplayFailed, appOpenAd, AdUnitId: " + ad.getAdUnitId() + ", error: " + error.getWaterfall();
            Yodo1MasLog.d(TAG, message);
            price = 0;
            Yodo1MasError reason = new Yodo1MasError(-600201, TAG + ":{" + message + "}");

            // Display failures use -600201 and pass null request info, unlike load failures.
            callbackError(reason, error.getCode(), error.getMessage(), null);
        }
    };

    public Yodo1MasApplovinMaxAppOpenAdapter(Yodo1MasAdapterBase.AdId adInfo) {
        super(adInfo);
    }

    @Override
    public boolean isAppOpenAdLoaded() {
        return appOpenAd != null && appOpenAd.isReady();
    }

    @Override
    public void loadAppOpenAdvert(Activity activity) {
        super.loadAppOpenAdvert(activity);
        String adUnitId = getAdUnitId();
        // An empty or null ad unit id ends the load after the base call and leaves the status
        // unchanged.
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }
        if (appOpenStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }
        Yodo1MasLog.d(TAG, "method: loadAppOpenAdvert, loading AppOpen ad...");
        // trackLoadTime runs before the LOADING status and the timestamp are set.
        trackLoadTime();
        appOpenStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
        adLoadStartTimeStamp = System.currentTimeMillis();
        // The previous ad is released before a new one replaces it.
        if (appOpenAd != null) {
            appOpenAd.destroy();
        }
        appOpenAd = new MaxAppOpenAd(adUnitId, activity);

        // The listener is set before loadAd so that the load outcome reaches it.
        appOpenAd.setListener(appOpenAdListener);
        appOpenAd.loadAd();
    }

    @Override
    public void showAppOpenAdvertFromActivity(Activity activity) {
        super.showAppOpenAdvertFromActivity(activity);
        if (isAppOpenAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showAppOpenAdvert, show appOpen ad...");
            // placement and customData are inherited fields handed to MAX with the show.
            appOpenAd.showAd(placement, customData);
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (appOpenAd != null)
            appOpenAd.destroy();
        // Clearing the field makes isAppOpenAdLoaded return false afterwards, and the next load
        // creates a new ad.
        appOpenAd = null;
    }

    /**
     * Can be set at any time; it applies from the next display event on.
     */
    public void setAdRecordListener(Yodo1MasMaxAdRecordListener adRecordListener) {
        this.adRecordListener = adRecordListener;
    }
}
