/*
 * Wraps IronSource's static interstitial API in the MAS interstitial adapter interface. Load and
 * show call IronSource directly, and IronSource's listener events become the base class's load,
 * open, close, click and error callbacks. Readiness is read from IronSource itself, and the
 * LOADING status only serves to stop repeated load requests.
 */
package com.drateno.mas.mediation.ironsource;

import android.app.Activity;
import android.text.TextUtils;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.List;

public class Yodo1MasIronSourceMaxInterstitialAdapter extends Yodo1MasInterstitialAdapterBase {

    public Yodo1MasIronSourceMaxInterstitialAdapter(Yodo1MasAdapterBase.AdId adId) {
        super(adId);
        // Field initializers run before this constructor body, so the listener already exists
        // here. Each new instance hands IronSource its own listener through the static setter.
        IronSource.setInterstitialListener(interstitialListener);
    }

    private final InterstitialListener interstitialListener = new InterstitialListener() {
        @Override
        public void onInterstitialAdReady() {
            String message = "method: onInterstitialAdReady";
            Yodo1MasLog.d(TAG, message);
            callbackLoad();
        }

        @Override
        public void onInterstitialAdLoadFailed(IronSourceError ironSourceError) {
            String message = "method: onInterstitialAdLoadFailed, error: " + ironSourceError.toString();
            Yodo1MasLog.d(TAG, message);
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
            // Load failures use code -600202 and also pass on IronSource's own error code and
            // message.
            callbackError(error, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
        }

        @Override
        public void onInterstitialAdOpened() {
            String message = "method: onInterstitialAdOpened";
            Yodo1MasLog.d(TAG, message);
            callbackOpen();
        }

        @Override
        public void onInterstitialAdClosed() {
            String message = "method: onInterstitialAdClosed";
            Yodo1MasLog.d(TAG, message);
            callbackClose();
        }

        // This event is only logged; the open callback comes from onInterstitialAdOpened.
        @Override
        public void onInterstitialAdShowSucceeded() {
            String message = "method: onInterstitialAdShowSucceeded";
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void onInterstitialAdShowFailed(IronSourceError ironSourceError) {
            String message = "method: onInterstitialAdShowFailed, error: " + ironSourceError.toString();
            Yodo1MasLog.d(TAG, message);
            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + message + "}");
            // Show failures use -600201, which separates them from load failures.
            callbackError(error, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
        }

        @Override
        public void onInterstitialAdClicked() {
            String message = "method: onInterstitialAdClicked";
            Yodo1MasLog.d(TAG, message);
            callbackClick();
        }
    };

    @Override
    public boolean isInterstitialAdLoaded() {
        // Reads IronSource's readiness directly instead of interstitialStatus.
        return IronSource.isInterstitialReady();
    }

    @Override
    public void loadInterstitialAdvert(Activity activity) {
        super.loadInterstitialAdvert(activity);

        // A load already in progress makes further calls return early. The status is set to
        // LOADING before IronSource.loadInterstitial, so a call that arrives during the request is
        // ignored.
        if (this.interstitialStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }
        String message = "method: loadInterstitialAdvert, loading interstitial ad...";
        Yodo1MasLog.d(TAG, message);

        this.interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
        IronSource.loadInterstitial();
    }

    @Override
    public void showInterstitialAdvertFromActivity(Activity activity) {
        super.showInterstitialAdvertFromActivity(activity);

        // When nothing is ready, no show request reaches IronSource and this method raises no
        // error callback.
        if (isInterstitialAdLoaded()) {
            String message = "method: showInterstitialAdvert, show interstitial ad...";
            Yodo1MasLog.d(TAG, message);

            // A non-empty placement name is passed to IronSource; a null or empty one falls back
            // to the default show.
            if (!TextUtils.isEmpty(placement)) {
                IronSource.showInterstitial(placement);
            } else {
                IronSource.showInterstitial();
            }
        }
    }
}
