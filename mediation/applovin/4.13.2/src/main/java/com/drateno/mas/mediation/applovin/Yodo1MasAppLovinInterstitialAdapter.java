/*
 * Loads and shows AppLovin interstitials for one ad id. loadInterstitialAdvert marks the status
 * LOADING, records a start time and asks the SDK ad service for the next interstitial-sized ad.
 * The load listener stores the returned ad, or builds an error, and reports either result together
 * with a tracking record of the load duration. showInterstitialAdvertFromActivity builds a new
 * dialog for each show, attaches the display, click and playback listeners, and renders the stored
 * ad; the display and click listeners forward open, close and click events.
 */
package com.drateno.mas.mediation.applovin;

import android.app.Activity;

import com.applovin.adview.AppLovinInterstitialAd;
import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;
import com.applovin.sdk.AppLovinSdk;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;

public class Yodo1MasAppLovinInterstitialAdapter extends Yodo1MasInterstitialAdapterBase {

    /**
     * The ad received by the most recent successful load, which showAndRender renders.
     */
    private AppLovinAd interstitialAd;

    public Yodo1MasAppLovinInterstitialAdapter(Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }

    @Override
    public boolean isInterstitialAdLoaded() {
        // Requires both a stored AppLovin ad and the base class's loaded condition.
        return interstitialAd != null && super.isInterstitialAdLoaded();
    }

    @Override
    public void loadInterstitialAdvert(Activity activity) {
        super.loadInterstitialAdvert(activity);

        // A call made while a request is in flight is ignored, so at most one loadNextAd runs at a
        // time from this adapter.
        if(interstitialStatus == Yodo1MasAdapterBase.AdvertStatus.LOADING)
            return;
        interstitialStatus = Yodo1MasAdapterBase.AdvertStatus.LOADING;

        // getAdLoadDuration measures from this timestamp when the success and failure tracking
        // records are built.
        adLoadStartTimeStamp = System.currentTimeMillis();
        // The request asks only for the interstitial size; the ad id appears only in the tracking
        // records, through getAdUnitId.
        AppLovinSdk.getInstance(activity).getAdService().loadNextAd(AppLovinAdSize.INTERSTITIAL, interstitialLoadListener);
    }

    @Override
    public void showInterstitialAdvertFromActivity(Activity activity) {
        super.showInterstitialAdvertFromActivity(activity);

        // When nothing is loaded, the call returns without showing anything and without raising an
        // error callback.
        if(isInterstitialAdLoaded()) {
            Yodo1MasLog.d(TAG, "method: showInterstitialAdvert, show interstitial ad...");
            AppLovinSdk appLovinSdk = AppLovinSdk.getInstance(activity);
            // A fresh dialog is made per show, and the listeners are attached before showAndRender
            // so the displayed and hidden events reach the callbacks.
            AppLovinInterstitialAdDialog interstitialAdDialog = AppLovinInterstitialAd.create(appLovinSdk, activity);
            interstitialAdDialog.setAdDisplayListener(interstitialDisplayListener);
            interstitialAdDialog.setAdClickListener(interstitialClickListener);
            interstitialAdDialog.setAdVideoPlaybackListener(interstitialPlayListener);
            interstitialAdDialog.showAndRender(interstitialAd);
        }
    }

    /**
     * Only logs playback; percentViewed and fullyWatched are not passed on.
     */
    private final AppLovinAdVideoPlaybackListener interstitialPlayListener = new AppLovinAdVideoPlaybackListener() {
        @Override
        public void videoPlaybackBegan(AppLovinAd ad) {
            String methodName = "videoPlaybackBegan";
            String eventString = "method: " + methodName + ", interstitial: " + ad.getAdIdNumber();
            Yodo1MasLog.d(TAG, eventString);

        }

        @Override
        public void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched) {
            String methodName = "videoPlaybackEnded";
            String eventString = "method: " + methodName + ", interstitial: " + ad.getAdIdNumber();
            Yodo1MasLog.d(TAG, eventString);
        }
    };

    private final AppLovinAdDisplayListener interstitialDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd ad) {
            String methodName = "adDisplayed";
            String eventString = "method: " + methodName + ", interstitial: " + ad.getAdIdNumber();
            Yodo1MasLog.d(TAG, eventString);

            callbackOpen();
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            String methodName = "adHidden";
            String eventString = "method: " + methodName + ", interstitial: " + ad.getAdIdNumber();
            Yodo1MasLog.d(TAG, eventString);

            callbackClose();
        }
    };

    private final AppLovinAdClickListener interstitialClickListener = new AppLovinAdClickListener() {
        @Override
        public void adClicked(AppLovinAd ad) {
            // Ad clicked
            String methodName = "adClicked";
            String eventString = "method: " + methodName + ", interstitial: " + ad.getAdIdNumber();
            Yodo1MasLog.d(TAG, eventString);

            callbackClick();
        }
    };

    private final AppLovinAdLoadListener interstitialLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            String methodName = "adReceived";
            String eventString = "method: " + methodName + ", interstitial: " + ad.getAdIdNumber();
            Yodo1MasLog.d(TAG, eventString);

            // The ad is stored before callbackLoad, so it is already available to
            // isInterstitialAdLoaded and show code when the load callback runs.
            interstitialAd = ad;
            Yodo1MasAdRequestResultInfo requestResultInfo =
                    Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial,advertCode,getAdUnitId(),true, getAdLoadDuration(),null,null);
            callbackLoad(requestResultInfo);
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            String methodName = "failedToReceiveAd";
            String eventString = "method: " + methodName + ", error: " + errorCode;
            Yodo1MasLog.d(TAG, eventString);

            // Interstitial ad failed to load.
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{"+eventString+"}");
            Yodo1MasAdRequestResultInfo requestResultInfo =
                    Yodo1MasAdRequestTrackUtil.getYodo1MediationAdRequestResult(Yodo1Mas.AdType.Interstitial,advertCode,getAdUnitId(),false, getAdLoadDuration(),errorCode+"",eventString);

            callbackError(error,errorCode,eventString,requestResultInfo);
        }
    };
}
