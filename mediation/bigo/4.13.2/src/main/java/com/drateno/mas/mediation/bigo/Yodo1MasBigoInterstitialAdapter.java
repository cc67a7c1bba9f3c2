/*
 * Wraps the Bigo SDK interstitial ad in the mediation interstitial base class.
 * loadInterstitialAdvert sends an InterstitialAdRequest through an InterstitialAdLoader and stamps
 * the start time. The load listener stores the ad and its bid price, then reports the result with
 * tracking info whose duration is measured from that start time. The interaction listener is
 * attached only at show time and passes impressions, clicks, errors and closes to the base
 * callbacks. Closing resets the price and destroys the ad, so another load is needed before the
 * next show.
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
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdId;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdvertStatus;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.InterstitialAd;
import sg.bigo.ads.api.InterstitialAdLoader;
import sg.bigo.ads.api.InterstitialAdRequest;

public class Yodo1MasBigoInterstitialAdapter extends Yodo1MasInterstitialAdapterBase {
    /**
     * Held ad; null before the first load and after destroy.
     */
    private InterstitialAd interstitialAd;

    public Yodo1MasBigoInterstitialAdapter(AdId adId) {
        super(adId);
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // Only checks that an ad is held and not expired; interstitialStatus is not consulted.
        return interstitialAd != null && !interstitialAd.isExpired();
    }

    @Override
    public void loadInterstitialAdvert(Activity activity) {
        super.loadInterstitialAdvert(activity);
        String adUnitId = getAdUnitId();
        // An empty unit id returns without any callback.
        if(TextUtils.isEmpty(adUnitId)){return;}
        // Reports error -600202 with a tracking result marked unsuccessful and a load duration of
        // 0.
        if (!isNetworkInited()) {
            String info = "method: loadInterstitialAdvert, the bigo sdk has not been initialized yet ";
            Yodo1MasLog.d(TAG, info);
            Yodo1MasError yodo1MasError = new Yodo1MasError(-600202, TAG + ":{" + info + "}");
            String message = "Yodo1Mas Bigo network error: the bigo sdk has not been initialized yet";
            callbackError(yodo1MasError, 0, message, Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, getAdUnitId(), false, 0, null, message));
            return;
        }

        // A load in flight turns repeated calls into no-ops.
        if (interstitialStatus == AdvertStatus.LOADING) {
            return;
        }
        Yodo1MasLog.d(TAG, "method: loadInterstitialAdvert, loading interstitial ad...");
        interstitialStatus = AdvertStatus.LOADING;
        // getAdLoadDuration in both load callbacks measures from this stamp.
        adLoadStartTimeStamp = System.currentTimeMillis();
        InterstitialAdRequest.Builder builder = new InterstitialAdRequest.Builder();
        builder.withSlotId(adUnitId);
        // Age is added only when it is positive.
        if (Yodo1MasHelper.getInstance().getUserAge() > 0) {
            builder.withAge(Yodo1MasHelper.getInstance().getUserAge());
        }
        InterstitialAdRequest adRequest = builder.build();
        InterstitialAdLoader loader = new InterstitialAdLoader.Builder().withAdLoadListener(adLoadListener).build();
        loader.loadAd(adRequest);
    }

    @Override
    public void showInterstitialAdvertFromActivity(Activity activity) {
        super.showInterstitialAdvertFromActivity(activity);
        if (isInterstitialAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showInterstitialAdvert, show interstitial ad...");
            // Attaching the listener here means interaction callbacks arrive only for ads that
            // were actually shown.
            interstitialAd.setAdInteractionListener(interstitialListener);
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        super.destroy();
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = null;
    }

    /**
     * Receives load results for requests sent by loadInterstitialAdvert.
     */
    private final AdLoadListener<InterstitialAd> adLoadListener = new AdLoadListener<InterstitialAd>() {

        @Override
        public void onError(@NonNull AdError adError) {
            String info = "method: onError, interstitial" + ": erroCode" + adError.getCode() + ", errorMessage: " + adError.getMessage();
            Yodo1MasLog.d(TAG, info);
            // Zeroing the price keeps a failed load from carrying an earlier bid.
            price = 0;
            Yodo1MasError yodo1MasError = new Yodo1MasError(-600202, TAG + ":{" + info + "}");
            // The error code is turned into text by concatenation, so code 1001 is recorded as
            // "1001".
            Yodo1MasAdRequestResultInfo loadFailed = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(
                    Yodo1Mas.AdType.Interstitial, advertCode, getAdUnitId(), false,
                    getAdLoadDuration(), adError.getCode() + "", adError.getMessage());
            callbackError(yodo1MasError, adError.getCode(), adError.getMessage(), loadFailed);
        }

        @Override
        public void onAdLoaded(@NonNull InterstitialAd interstitialAd) {
            String info = "method: onAdLoaded, interstitial: " + getAdUnitId();
            Yodo1MasLog.d(TAG, info);
            // The ad held before is released when a new one replaces it.
            if (Yodo1MasBigoInterstitialAdapter.this.interstitialAd != null) {
                Yodo1MasBigoInterstitialAdapter.this.interstitialAd.destroy();
            }
            Yodo1MasBigoInterstitialAdapter.this.interstitialAd = interstitialAd;
            // Without a bid, price keeps its current value, which is 0 after an error or a close.
            if(interstitialAd.getBid() != null){
                price = interstitialAd.getBid().getPrice();
            }
            Yodo1MasAdRequestResultInfo loadSuccessed = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, getAdUnitId(), true, getAdLoadDuration(), null, null);
            callbackLoad(loadSuccessed);
        }
    };

    private final AdInteractionListener interstitialListener = new AdInteractionListener() {
        @Override
        public void onAdError(@NonNull AdError adError) {
            String info = "method: onAdError, errorCode: " + adError.getCode() + ", errorMessage: " + adError.getMessage() + "}";
            Yodo1MasLog.d(TAG, info);
            price = 0;
            Yodo1MasError yodo1MasError = new Yodo1MasError(-600201, TAG + ":{" + info + "}");
            // Display errors pass null tracking info, unlike load errors.
            callbackError(yodo1MasError, adError.getCode(), adError.getMessage(), null);
        }

        @Override
        public void onAdImpression() {
            Yodo1MasLog.d(TAG, "method: onAdImpression: ");
            // Impressions are reported as opens, and opens themselves are only logged.
            callbackOpen();
        }

        @Override
        public void onAdClicked() {
            Yodo1MasLog.d(TAG, "method: onAdClicked: ");
            callbackClick();
        }

        @Override
        public void onAdOpened() {
            Yodo1MasLog.d(TAG, "method: onAdOpened: ");
        }

        @Override
        public void onAdClosed() {
            Yodo1MasLog.d(TAG, "method: onAdClosed: ");
            // The price is reset once the ad closes, so the shown ad's bid no longer stands, and the
            // spent ad is released, so the adapter no longer reports it loaded.
            price = 0;
            destroy();
            // Because destroy runs first, isInterstitialAdLoaded already returns false when
            // callbackClose is called.
            callbackClose();
        }

    };

    @Override
    public void notifyWin(@Nullable Double secondPrice, @Nullable String adn) {
        // Does nothing unless the held ad carries a bid; notifyLoss follows the same rule.
        if (interstitialAd != null && interstitialAd.getBid() != null) {
            interstitialAd.getBid().notifyWin(secondPrice,adn);
        }
    }

    @Override
    public void notifyLoss(@Nullable Double winPrice, @Nullable String adn, int loseReason) {
        if (interstitialAd != null && interstitialAd.getBid() != null) {
            interstitialAd.getBid().notifyLoss(winPrice,adn,loseReason);
        }
    }
}
