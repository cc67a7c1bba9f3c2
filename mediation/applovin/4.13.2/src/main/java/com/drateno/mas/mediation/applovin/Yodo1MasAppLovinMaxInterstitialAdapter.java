/*
 * Wraps an AppLovin MAX interstitial inside the base interstitial adapter. loadInterstitialAdvert
 * marks the shared status LOADING and builds a MaxInterstitialAd for the configured unit. The
 * shared listener then turns MAX events into the base-class callbacks for load, error, open, close
 * and click, and stores price, revenue and source fields for the base class. The first load that
 * finds an Amazon unit id and an initialized Amazon SDK requests an Amazon video bid before MAX
 * loads. Showing needs a ready ad from an earlier load, and destroy releases the MAX instance.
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
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdId;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdvertStatus;
import com.drateno.mas.utils.Yodo1MasNetworkNameUtils;
import com.drateno.mas.utils.Yodo1MasSystemUtil;

public class Yodo1MasAppLovinMaxInterstitialAdapter extends Yodo1MasInterstitialAdapterBase {

    /**
     * The MAX interstitial for the latest accepted load; destroy sets it to null.
     */
    private MaxInterstitialAd interstitialAd;
    /**
     * Optional extra receiver for displayed ads; when null, a display is reported only through
     * callbackOpen.
     */
    private Yodo1MasMaxAdRecordListener adRecordListener;

    public Yodo1MasAppLovinMaxInterstitialAdapter(Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }

    /**
     * True only when an instance exists and MAX reports it ready, so this is false before any load
     * and after destroy.
     */
    public boolean isInterstitialAdLoaded() {
        return interstitialAd != null && interstitialAd.isReady();
    }

    public void loadInterstitialAdvert(Activity activity) {
        super.loadInterstitialAdvert(activity);

        AdId adId = getAdId();
        if (adId == null || TextUtils.isEmpty(adId.adId)) {
            return;
        }
        String adUnitId = adId.adId;

        // A call made while a load is running returns here, so it neither destroys nor restarts
        // the pending request.
        if (super.interstitialStatus == AdvertStatus.LOADING) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: loadInterstitialAdvert, loading interstitial ad...");
        super.interstitialStatus = AdvertStatus.LOADING;
        // Every accepted load releases the previous MaxInterstitialAd and builds a fresh one.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new MaxInterstitialAd(adUnitId, activity);
        interstitialAd.setListener(interstitialListener);
        // Start time that getAdLoadDuration measures from when the listener reports the load
        // result.
        super.adLoadStartTimeStamp = System.currentTimeMillis();

        String amazonUnitId = Yodo1MasAppLovinMaxUtil.getAmazonUnitId(adId);
        // The flag is cleared only on this branch, so the Amazon request happens at most once per
        // adapter. It runs on the first load that has both an Amazon unit id and an initialized
        // Amazon SDK; other loads go straight to loadAd.
        if (isFirstLoad && !TextUtils.isEmpty(amazonUnitId) && AdRegistration.isInitialized()) {
            isFirstLoad = false;
            // The instance is passed on, so the asynchronous Amazon callback loads the one created
            // by this call, even if interstitialAd changes meanwhile.
            loadAmazonAdfirst(activity, amazonUnitId, interstitialAd);
        } else {
            interstitialAd.loadAd();
        }
    }

    /**
     * Stays true until the Amazon pre-request has been issued once.
     */
    private boolean isFirstLoad = true;

    /**
     * Both Amazon outcomes still end in interstitialAd.loadAd(). The response or the error is attached as
     * a local extra parameter for MAX to use. The video size is 320x480 in portrait and swapped to
     * 480x320 in landscape.
     */
    private void loadAmazonAdfirst(Activity activity, String amazonUnitId, MaxInterstitialAd interstitialAd) {
        DTBAdRequest adLoader = new DTBAdRequest();
        DTBAdSize.DTBVideo size = new DTBAdSize.DTBVideo(320, 480, amazonUnitId);
        if (Configuration.ORIENTATION_LANDSCAPE == Yodo1MasSystemUtil.getCurOrientation(activity)) {
            size = new DTBAdSize.DTBVideo(480, 320, amazonUnitId);
        }
        adLoader.setSizes(size);
        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                interstitialAd.setLocalExtraParameter("amazon_ad_error", adError);
                interstitialAd.loadAd();
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse dtbAdResponse) {
                interstitialAd.setLocalExtraParameter("amazon_ad_response", dtbAdResponse);
                interstitialAd.loadAd();
            }
        });
    }

    /**
     * Calls the base first, then releases the MAX instance. Nulling the field makes
     * isInterstitialAdLoaded false, and the next load builds a new instance without a second
     * destroy.
     */
    public void destroy() {
        super.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = null;
    }

    public void showInterstitialAdvertFromActivity(Activity activity) {
        super.showInterstitialAdvertFromActivity(activity);

        // If no ad is ready, nothing more happens here and this method raises no error callback;
        // placement and customData come from the base class.
        if (isInterstitialAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showInterstitialAdvert, show interstitial ad...");
            interstitialAd.showAd(super.placement, super.customData);
        }
    }

    /**
     * One listener is shared by every MaxInterstitialAd this adapter creates, so callbacks always
     * write into this adapter's fields.
     */
    private final MaxAdListener interstitialListener = new MaxAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            String message = "method: onAdLoaded, interstitial, AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, message);

            adSource = ad.getNetworkName();
            // Price is revenue scaled by 1000; for example, a revenue of 0.0025 gives a price of
            // 2.5.
            price = ad.getRevenue() * 1000;
            adNetworkUnitId = ad.getAdUnitId();
            adSourceUnitId = ad.getNetworkPlacement();
            revenue = ad.getRevenue();
            revenuePrecision = ad.getRevenuePrecision();
            // The network name comes from the loaded ad's waterfall and is then mapped through the
            // name utility.
            String loadedNetworkName = Yodo1MasAppLovinMaxUtil.getLoadedNetworkName(ad.getWaterfall());
            networkName = Yodo1MasNetworkNameUtils.getNetworkName(loadedNetworkName);
            // Marks the request as successful, with the measured duration and the waterfall, and
            // passes null for the error code and message.
            Yodo1MasAdRequestResultInfo networkInfo = Yodo1MasAppLovinMaxUtil.getAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, ad.getAdUnitId(), true, getAdLoadDuration(), ad.getWaterfall(), null, null);
            callbackLoad(networkInfo);
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            String message = "method: onAdLoadFailed, interstitial, AdUnitId: " + adUnitId + ", error: " + error.getWaterfall();
            Yodo1MasLog.d(TAG, message);

            // The price is reset to 0 on load failure, display failure and hide, so no old price
            // outlives the ad it belonged to.
            price = 0;

            Yodo1MasError masError = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
            // The result info gets the MAX error code as a string, while callbackError receives
            // the raw int code.
            Yodo1MasAdRequestResultInfo networkInfo = Yodo1MasAppLovinMaxUtil.getAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, adUnitId, false, getAdLoadDuration(), error.getWaterfall(), error.getCode() + "", error.getMessage());
            callbackError(masError, error.getCode(), error.getMessage(), networkInfo);
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            String message = "method: onAdDisplayed, interstitial, AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, message);

            adSource = ad.getNetworkName();
            callbackOpen();
            // The record listener is told only after callbackOpen has run.
            if (adRecordListener != null) {
                adRecordListener.onAdDisplayed(Yodo1Mas.AdType.Interstitial, ad);
            }
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            String message = "method: onAdDisplayFailed, interstitial, AdUnitId: " + ad.getAdUnitId() + ", error: " + error.getWaterfall();
            Yodo1MasLog.d(TAG, message);

            price = 0;

            Yodo1MasError masError = new Yodo1MasError(-600201, TAG + ":{" + message + "}");
            // Unlike a load failure, a display failure passes no request result info.
            callbackError(masError, error.getCode(), error.getMessage(), null);
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            String message = "method: onAdHidden, interstitial, AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, message);

            price = 0;
            adSource = ad.getNetworkName();
            callbackClose();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            String message = "method: onAdClicked, interstitial, AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, message);

            adSource = ad.getNetworkName();
            callbackClick();
        }
    };

    public void setAdRecordListener(Yodo1MasMaxAdRecordListener listener) {
        this.adRecordListener = listener;
    }
}
