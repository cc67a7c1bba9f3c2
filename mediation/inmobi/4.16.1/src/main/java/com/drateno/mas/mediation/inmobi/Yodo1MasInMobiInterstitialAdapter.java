/*
 * Loads and shows InMobi interstitials for one ad unit id and reports each outcome to the
 * mediation layer. loadInterstitialAdvert checks the id and SDK state, marks the status LOADING,
 * takes the start time and creates a fresh InMobiInterstitial bound to the listener field. That
 * listener builds request results that include the load duration and forwards load, error, open,
 * close and click events through the base class callbacks. Showing depends only on whether the
 * current SDK object reports itself ready.
 */
package com.drateno.mas.mediation.inmobi;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

import java.util.Map;

public class Yodo1MasInMobiInterstitialAdapter extends Yodo1MasInterstitialAdapterBase {

    private InMobiInterstitial interstitialAd;

    public Yodo1MasInMobiInterstitialAdapter(Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // Readiness comes from the SDK object, not from interstitialStatus, so a finished load
        // that the SDK doesn't consider ready counts as not loaded.
        return interstitialAd != null && interstitialAd.isReady();
    }

    @Override
    public void loadInterstitialAdvert(Activity activity) {
        super.loadInterstitialAdvert(activity);

        String adUnitId = getAdUnitId();
        // An empty id returns without any callback or tracking.
        if (TextUtils.isEmpty(adUnitId)) {
            return;
        }

        // An uninitialized SDK fails at once with -600202, error code 0 and a zero load duration
        // in the request result.
        if (!isNetworkInited()) {
            Yodo1MasLog.d(TAG, "method: loadInterstitialAdvert, the inmobi sdk has not been initialized yet ");
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + "method: loadInterstitialAdvert, the inmobi sdk has not been initialized yet }");
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, getAdUnitId(), false, 0, null, "Yodo1Mas Inmobi network error: the inmobi sdk has not been initialized yet");
            callbackError(error, 0, "Yodo1Mas Inmobi network error: the inmobi sdk has not been initialized yet", adRequestResult);
            return;
        }

        // A load already in progress makes this call a no-op.
        if (interstitialStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: loadInterstitialAdvert, loading interstitial ad...");
        // Status and start time are set before the SDK object exists, so the duration covers
        // creation as well as the fetch.
        interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;
        adLoadStartTimeStamp = System.currentTimeMillis();

        // Each load replaces the previous object; the id must be a decimal number, or
        // Long.parseLong throws NumberFormatException.
        interstitialAd = new InMobiInterstitial(activity.getApplicationContext(), Long.parseLong(adUnitId), interstitialListener);
        interstitialAd.load();
    }

    @Override
    public void showInterstitialAdvertFromActivity(Activity activity) {
        super.showInterstitialAdvertFromActivity(activity);

        // When no ad is ready, nothing beyond the base class call happens.
        if (isInterstitialAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showInterstitialAdvert, show interstitial ad...");
            interstitialAd.show();
        }
    }

    private final InterstitialAdEventListener interstitialListener = new InterstitialAdEventListener() {

        @Override
        public void onAdLoadSucceeded(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
            // The base listener runs first, then a success result is built with the elapsed load
            // time.
            super.onAdLoadSucceeded(inMobiInterstitial, adMetaInfo);
            String message = "method: onAdLoadSucceeded, interstitial: " + inMobiInterstitial + ", adMetaInfo: " + adMetaInfo;
            Yodo1MasLog.d(TAG, message);
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, getAdUnitId(), true, getAdLoadDuration(), null, null);
            callbackLoad(adRequestResult);
        }

        @Override
        public void onAdLoadFailed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            String message = "method: onAdLoadFailed, interstitial: " + inMobiInterstitial + ", status: " + inMobiAdRequestStatus;
            Yodo1MasLog.d(TAG, message);
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
            // The error code is the status enum's ordinal, as text in the request result and as an
            // int to callbackError; the third constant, for example, gives 2.
            adRequestResult = Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial, advertCode, getAdUnitId(), false, getAdLoadDuration(), inMobiAdRequestStatus.getStatusCode().ordinal() + "", inMobiAdRequestStatus.getMessage());
            callbackError(error, inMobiAdRequestStatus.getStatusCode().ordinal(), inMobiAdRequestStatus.getMessage(), adRequestResult);
        }

        @Override
        public void onAdDisplayed(@NonNull InMobiInterstitial inMobiInterstitial, @NonNull AdMetaInfo adMetaInfo) {
            String message = "method: onAdDisplayed, interstitial: " + inMobiInterstitial + ", info: " + adMetaInfo;
            Yodo1MasLog.d(TAG, message);
            callbackOpen();
        }

        @Override
        public void onAdDisplayFailed(@NonNull InMobiInterstitial inMobiInterstitial) {
            String message = "method: onAdDisplayFailed, interstitial: " + inMobiInterstitial;
            Yodo1MasLog.d(TAG, message);
            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" + message + "}");
            // Display failures use -600201, distinct from the -600202 load failures, and carry no
            // request result.
            callbackError(error, 0, message, null);
        }

        @Override
        public void onAdDismissed(@NonNull InMobiInterstitial inMobiInterstitial) {
            String message = "method: onAdDismissed, interstitial: " + inMobiInterstitial;
            Yodo1MasLog.d(TAG, message);
            callbackClose();
        }

        @Override
        public void onAdClicked(@NonNull InMobiInterstitial inMobiInterstitial, Map<Object, Object> map) {
            // Click details in the map are ignored; only the click itself is reported.
            callbackClick();
        }
    };
}
