/*
 * Shows IronSource demand-only interstitials for the placement id returned by getAdUnitId(false)
 * and turns the SDK's per-placement events into the base class's load, open, close, click and
 * error callbacks. Loading marks the status LOADING and asks the SDK, and the listener registered
 * in the constructor later reports ready or failure. Showing goes ahead only when the SDK reports
 * the placement ready. The listener is set through a static IronSource setter, so it is held by
 * the SDK rather than by this instance.
 */
package com.drateno.mas.mediation.ironsource;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyInterstitialListener;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.List;

public class Yodo1MasIronSourceInterstitialAdapter extends Yodo1MasInterstitialAdapterBase {

    public Yodo1MasIronSourceInterstitialAdapter(List<Yodo1MasAdapterBase.AdId> adIds) {
        super(adIds);
        // The listener field is already set here, because instance field initializers run before
        // the rest of the constructor body.
        IronSource.setISDemandOnlyInterstitialListener(interstitialListener);
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // An empty placement id yields false without asking the SDK; otherwise the answer is the
        // SDK's readiness for that placement.
        String placementId = getAdUnitId(false);
        return !TextUtils.isEmpty(placementId) && IronSource.isISDemandOnlyInterstitialReady(placementId);
    }

    @Override
    public void loadInterstitialAdvert(Activity activity) {
        super.loadInterstitialAdvert(activity);

        String placementId = getAdUnitId(false);
        // With no placement id there is nothing to load, and the status is left unchanged.
        if (TextUtils.isEmpty(placementId)) return;

        if (interstitialStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            // ad is loading now, ignore multiple load
            return;
        }

        String method = "loadInterstitialAdvert";
        String message = "method: " + method + ", load interstitial ad...";
        Log.d(TAG, message);

        // Status is set before the SDK call, so a second call made during the load hits the
        // LOADING guard above.
        interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
        IronSource.loadISDemandOnlyInterstitial(activity, placementId);
    }

    @Override
    public void showInterstitialAdvertFromActivity(Activity activity) {
        super.showInterstitialAdvertFromActivity(activity);

        // When the ad is not ready or the placement id is empty, nothing is shown and no error
        // callback is made.
        if (!isInterstitialAdLoaded()) return;

        String method = "showInterstitialAdvert";
        String message = "method: " + method + ", show interstitial ad...";
        Log.d(TAG, message);

        String placementId = getAdUnitId(false);
        IronSource.showISDemandOnlyInterstitial(placementId);
    }

    /**
     * Each event is logged with the placement id the SDK passes; that id is not compared with this
     * adapter's own placement.
     */
    private final ISDemandOnlyInterstitialListener interstitialListener = new ISDemandOnlyInterstitialListener() {
        @Override
        public void onInterstitialAdReady(String placementId) {
            String method = "onInterstitialAdReady";
            String message = "method: " + method + ", placementId: " + placementId;
            Log.d(TAG, message);

            callbackLoad();
        }

        @Override
        public void onInterstitialAdLoadFailed(String placementId, IronSourceError ironSourceError) {
            String method = "onInterstitialAdLoadFailed";
            String message = "method: " + method + ", placementId: " + placementId + ", error: " + ironSourceError.toString();
            Log.d(TAG, message);

            // Load failures use code -600202 and show failures use -600201; both also pass the
            // SDK's own error code and message.
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
            callbackError(error, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
        }

        @Override
        public void onInterstitialAdOpened(String placementId) {
            String method = "onInterstitialAdOpened";
            String message = "method: " + method + ", placementId: " + placementId;
            Log.d(TAG, message);

            callbackOpen();
        }

        @Override
        public void onInterstitialAdClosed(String placementId) {
            String method = "onInterstitialAdClosed";
            String message = "method: " + method + ", placementId: " + placementId;
            Log.d(TAG, message);

            callbackClose();
        }

        @Override
        public void onInterstitialAdShowFailed(String placementId, IronSourceError ironSourceError) {
            String method = "onInterstitialAdShowFailed";
            String message = "method: " + method + ", placementId: " + placementId + ", error: " + ironSourceError.toString();
            Log.d(TAG, message);

            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + message + "}");
            callbackError(error, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
        }

        @Override
        public void onInterstitialAdClicked(String placementId) {
            String method = "onInterstitialAdClicked";
            String message = "method: " + method + ", placementId: " + placementId;
            Log.d(TAG, message);

            callbackClick();
        }
    };
}
