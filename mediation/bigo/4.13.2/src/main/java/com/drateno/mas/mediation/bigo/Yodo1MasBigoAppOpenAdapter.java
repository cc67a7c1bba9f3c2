/*
 * Loads and shows a Bigo splash ad as the host's app-open format. loadAppOpenAdvert checks the ad
 * unit, the SDK state and the loading status, then hands a SplashAdRequest to a SplashAdLoader.
 * That loader's adLoadListener stores the returned SplashAd in appOpenAd, records its bid price
 * and reports the load. showAppOpenAdvertFromActivity attaches appOpenAdListener and shows the
 * stored ad. That listener maps impression, click, error and close to the host callbacks.
 * appOpenAd is the single shared ad: each load replaces it, destroy releases it, and notifyWin and
 * notifyLoss use its bid to report auction results.
 */
package com.drateno.mas.mediation.bigo;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;
import com.drateno.mas.utils.Yodo1MasUtils;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.SplashAd;
import sg.bigo.ads.api.SplashAdInteractionListener;
import sg.bigo.ads.api.SplashAdLoader;
import sg.bigo.ads.api.SplashAdRequest;

public class Yodo1MasBigoAppOpenAdapter extends Yodo1MasAppOpenAdapterBase {

    /**
     * This is the one ad held for showing and bidding. It is null before the first load and after
     * destroy.
     */
    private SplashAd appOpenAd;

    @Override
    public boolean isAppOpenAdLoaded() {
        // An ad counts as loaded only while it is held and not expired, so a stale ad is never
        // shown.
        return appOpenAd != null && !appOpenAd.isExpired();
    }

    public Yodo1MasBigoAppOpenAdapter(Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }

    @Override
    public void loadAppOpenAdvert(Activity activity) {
        super.loadAppOpenAdvert(activity);

        String adUnitId = getAdUnitId();
        // With no ad unit id the call returns silently and sends no error callback.
        if (TextUtils.isEmpty(adUnitId)){
            return;
        }

        // If the network is not ready, the call fails at once with -600202, network code 0, and a
        // failed request record with a duration of 0 ms.
        if (!isNetworkInited()) {
            String errorStr = TAG + ":{" + "method: loadAppOpenAdvert, the bigo sdk has not been initialized yet " + "}";
            Yodo1MasLog.d(this.TAG, "method: loadAppOpenAdvert, the bigo sdk has not been initialized yet ");
            callbackError(new Yodo1MasError(-600202, errorStr),
                    0,
                    "Yodo1Mas Bigo network error: the bigo sdk has not been initialized yet",
                    Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.AppOpen, this.advertCode, getAdUnitId(), false, 0L, null, "Yodo1Mas Bigo network error: the bigo sdk has not been initialized yet"));
            return;
        }

        // A load already in flight is not repeated; the second call returns without any callback.
        if (appOpenStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }
        Yodo1MasLog.d(this.TAG, "method: loadAppOpenAdvert, loading AppOpen ad...");
        appOpenStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
        // Start time for getAdLoadDuration, which goes into the success and failure request
        // records.
        this.adLoadStartTimeStamp = System.currentTimeMillis();
        SplashAdRequest.Builder requestBuilder = new SplashAdRequest.Builder();
        requestBuilder.withSlotId(adUnitId);
        // The same age rule as at SDK init applies: age is passed only when it is above 0.
        if (Yodo1MasHelper.getInstance().getUserAge() > 0) {
            requestBuilder.withAge(Yodo1MasHelper.getInstance().getUserAge());
        }
        requestBuilder.withAppName(Yodo1MasUtils.getAppName(activity));
        final SplashAdRequest request = requestBuilder.build();
        // A new loader is built for each request, and all of them share adLoadListener, which
        // receives the result.
        SplashAdLoader splashAdLoader = new SplashAdLoader.Builder().withAdLoadListener(adLoadListener).build();
        splashAdLoader.loadAd(request);
    }

    @Override
    public void showAppOpenAdvertFromActivity(Activity activity) {
        super.showAppOpenAdvertFromActivity(activity);
        // Showing does nothing when no unexpired ad is held, and no error callback is sent in that
        // case.
        if (isAppOpenAdLoaded()) {
            Yodo1MasLog.d(this.TAG, "method: showAppOpenAdvert, show appOpen ad...");
            // The listener is attached at show time, so the held ad's impression, click, error and
            // close events reach the host callbacks below.
            appOpenAd.setAdInteractionListener(appOpenAdListener);
            appOpenAd.show();
        }
    }

    private final AdLoadListener<SplashAd> adLoadListener = new AdLoadListener<SplashAd>() {

        @Override
        public void onAdLoaded(@NonNull SplashAd splashAd) {
            String logStr = "method: onAdLoaded, " + "appOpenAd: " + getAdUnitId();
            Yodo1MasLog.d(TAG, logStr);
            // The ad held before is released when a new one replaces it.
            if (appOpenAd != null) {
                appOpenAd.destroy();
            }
            appOpenAd = splashAd;
            // When the ad carries no bid, price keeps whatever value it had before.
            if (splashAd.getBid() != null) {
                price = splashAd.getBid().getPrice();
            }
            Yodo1MasAdRequestResultInfo requestResultInfo = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.AppOpen, advertCode, getAdUnitId(), true, getAdLoadDuration(), null, null);
            callbackLoad(requestResultInfo);
        }

        @Override
        public void onError(@NonNull AdError adError) {
            String logStr = "method: onError, " + "appOpenAd: " + "erroCode" + adError.getCode() + ", errorMessage: " + adError.getMessage();
            Yodo1MasLog.d(TAG, logStr);
            // A failed load clears the price so no earlier bid value remains. Bigo's code and
            // message go into both the error and the failed request record.
            price = 0.0;
            Yodo1MasError yodo1MasError = new Yodo1MasError(-600202, TAG + ":{" + logStr + "}");
            Yodo1MasAdRequestResultInfo requestResultInfo = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.AppOpen, advertCode, getAdUnitId(), false, getAdLoadDuration(), adError.getCode() + "", adError.getMessage());
            callbackError(yodo1MasError, adError.getCode(), adError.getMessage(), requestResultInfo);
        }
    };

    private final SplashAdInteractionListener appOpenAdListener = new SplashAdInteractionListener() {

        @Override
        public void onAdSkipped() {
            // Skip and finish are only logged; no host callback is sent for them.
            String logStr = "method: onAdSkipped: ";
            Yodo1MasLog.d(TAG, logStr);
        }

        @Override
        public void onAdFinished() {
            String logStr = "method: onAdFinished: ";
            Yodo1MasLog.d(TAG, logStr);
        }

        @Override
        public void onAdError(@NonNull AdError adError) {
            String logStr = "method: onAdError, " + "errorCode: " + adError.getCode() + ", errorMessage: " + adError.getMessage() + "}";
            Yodo1MasLog.d(TAG, logStr);
            price = 0.0;
            // Show errors use -600201, separate from the load error -600202,
            // and carry no request-result record.
            Yodo1MasError yodo1MasError = new Yodo1MasError(-600201, TAG + ":{" + logStr + "}");

            callbackError(yodo1MasError, adError.getCode(), adError.getMessage(), null);
        }

        @Override
        public void onAdImpression() {
            String logStr = "method: onAdImpression: ";
            Yodo1MasLog.d(TAG, logStr);
            // The host's open callback fires on impression. onAdOpened below is only logged.
            callbackOpen();
        }

        @Override
        public void onAdClicked() {
            String logStr = "method: onAdClicked: ";
            Yodo1MasLog.d(TAG, logStr);
            callbackClick();
        }

        @Override
        public void onAdOpened() {
            String logStr = "method: onAdOpened: ";
            Yodo1MasLog.d(TAG, logStr);
        }

        @Override
        public void onAdClosed() {
            String logStr = "method: onAdClosed: ";
            Yodo1MasLog.d(TAG, logStr);
            price = 0.0;
            // The spent ad is released, so the adapter no longer reports it loaded.
            destroy();
            callbackClose();
        }
    };

    @Override
    public void destroy() {
        // Releases the held ad and clears the reference. The null check lets a repeated call, or a
        // call before any load, pass without error.
        super.destroy();

        if (appOpenAd != null) {
            appOpenAd.destroy();
        }
        appOpenAd = null;
    }

    @Override
    public void notifyWin(@Nullable Double secondPrice, @Nullable String adn) {
        // Auction results go to the held ad's bid. With no ad or no bid the call is ignored, so
        // after destroy no result reaches Bigo.
        if (appOpenAd != null && appOpenAd.getBid() != null) {
            appOpenAd.getBid().notifyWin(secondPrice, adn);
        }
    }

    @Override
    public void notifyLoss(@Nullable Double winPrice, @Nullable String adn, int lossReason) {
        // This uses the same guard as notifyWin, and the loss reason is passed to Bigo unchanged.
        if (appOpenAd != null && appOpenAd.getBid() != null) {
            appOpenAd.getBid().notifyLoss(winPrice, adn, lossReason);
        }
    }

}
