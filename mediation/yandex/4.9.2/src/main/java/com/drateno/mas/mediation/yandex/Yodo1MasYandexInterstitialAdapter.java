/*
 * Wraps a Yandex interstitial ad for one ad id. loadInterstitialAdvert needs a non-empty unit id
 * and no load already in progress; it marks the status LOADING and builds a fresh InterstitialAd
 * for the given activity. The shared listener forwards load, failure, show, dismiss and click to
 * the base class callbacks. showInterstitialAdvertFromActivity calls Yandex show only when the ad
 * reports itself loaded, and destroy releases and clears the ad object.
 */
package com.drateno.mas.mediation.yandex;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.interstitial.InterstitialAd;
import com.yandex.mobile.ads.interstitial.InterstitialAdEventListener;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.*;

import java.util.List;

public class Yodo1MasYandexInterstitialAdapter extends Yodo1MasInterstitialAdapterBase {
    /**
     * The ad object from the latest load. It is null before any load and after destroy.
     */
    private InterstitialAd interstitialAd;

    public Yodo1MasYandexInterstitialAdapter(AdId adId) {
        super(adId);
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // Readiness comes from the Yandex object itself, not from interstitialStatus.
        return interstitialAd != null && interstitialAd.isLoaded();
    }

    @Override
    public void loadInterstitialAdvert(Activity activity) {
        super.loadInterstitialAdvert(activity);
        String adUnitId = getAdUnitId();
        // With an empty unit id nothing is requested and the status stays as it was.
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }

        // While a load is in flight, further calls return, so at most one request is outstanding.
        // Nothing in this class moves interstitialStatus out of LOADING.
        if (interstitialStatus == AdvertStatus.LOADING){
            return;
        }

        Yodo1MasLog.d(TAG, "method: loadRewardAdvert, loading reward ad...");
        interstitialStatus = AdvertStatus.LOADING;

        // Each load destroys the previous ad object and replaces it with a new one bound to the
        // current activity.
        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        interstitialAd = new InterstitialAd(activity);
        interstitialAd.setInterstitialAdEventListener(interstitialListener);
        interstitialAd.setAdUnitId(adUnitId);
        interstitialAd.loadAd(new AdRequest.Builder().build());
    }

    @Override
    public void showInterstitialAdvertFromActivity(Activity activity) {
        super.showInterstitialAdvertFromActivity(activity);

        // When no ad is loaded, nothing is shown beyond the base class call, and this class
        // reports no error.
        if (isInterstitialAdLoaded()) {
            interstitialAd.show();
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        if (interstitialAd != null) {
            interstitialAd.destroy();
        }
        // The field is cleared even when it is already null, so isInterstitialAdLoaded returns
        // false until the next load finishes.
        interstitialAd = null;
    }

    private final InterstitialAdEventListener interstitialListener = new InterstitialAdEventListener() {
        @Override
        public void onAdLoaded() {
            Yodo1MasLog.d(TAG, "method: onAdLoaded, Interstitial");
            callbackLoad();
        }

        @Override
        public void onAdFailedToLoad(@NonNull AdRequestError adError) {
            Yodo1MasLog.d(TAG, "method: onAdFailedToLoad, Interstitial, error:" + adError);
            // The wrapped error -600202 is passed on together with the Yandex error code and
            // description.
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{method: onAdFailedToLoad, Interstitial, error:"+ adError +"}");
            callbackError(error, adError.getCode(), adError.getDescription());
        }

        @Override
        public void onAdShown() {
            Yodo1MasLog.d(TAG, "method: onAdShown, Interstitial");
            callbackOpen();
        }

        @Override
        public void onAdDismissed() {
            Yodo1MasLog.d(TAG, "method: onAdDismissed, Interstitial");
            callbackClose();
        }

        @Override
        public void onAdClicked() {
            Yodo1MasLog.d(TAG, "method: onAdClicked, Interstitial");
            callbackClick();
        }

        @Override
        public void onLeftApplication() {
            // Leaving the app, returning and impressions are only logged and reach no base
            // callback.
            Yodo1MasLog.d(TAG, "method: onLeftApplication, Interstitial");
        }

        @Override
        public void onReturnedToApplication() {
            Yodo1MasLog.d(TAG, "method: onReturnedToApplication, Interstitial");
        }

        @Override
        public void onImpression(@Nullable ImpressionData impressionData) {
            Yodo1MasLog.d(TAG, "method: onImpression, Interstitial");
        }
    };
}
