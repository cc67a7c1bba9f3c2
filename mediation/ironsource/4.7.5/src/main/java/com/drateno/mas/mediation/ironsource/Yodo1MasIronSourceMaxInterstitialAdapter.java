/*
 * Adapts the IronSource interstitial API to the Yodo1MasInterstitialAdapterBase contract. The
 * constructor hands one listener to the static IronSource class, and loadInterstitialAdvert starts
 * a load. The SDK's replies come back through that listener, which forwards each one to the base
 * class's callbackLoad, callbackError, callbackOpen, callbackClose or callbackClick. Showing
 * relies on IronSource's own ready check rather than interstitialStatus, so nothing is shown while
 * the SDK says no interstitial is ready.
 */
package com.drateno.mas.mediation.ironsource;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.InterstitialListener;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.List;

public class Yodo1MasIronSourceMaxInterstitialAdapter extends Yodo1MasInterstitialAdapterBase {

    public Yodo1MasIronSourceMaxInterstitialAdapter(List<Yodo1MasAdapterBase.AdId> adIds) {
        super(adIds);
        // 设置监听器
        IronSource.setInterstitialListener(interstitialListener);
    }

    /**
     * Asks IronSource directly, so the answer reflects the SDK's state and not interstitialStatus.
     */
    public boolean isInterstitialAdLoaded() {
        return IronSource.isInterstitialReady();
    }

    @Override
    public void loadInterstitialAdvert(Activity activity) {
        super.loadInterstitialAdvert(activity);

        // super still runs first, then a second call while the status is still LOADING returns
        // here, so only one IronSource load request is started per LOADING period.
        if (interstitialStatus == AdvertStatus.LOADING)
            return;
        final String message = "method: loadInterstitialAdvert, loading interstitial ad...";
        Log.d(TAG, message);

        // Setting LOADING before the SDK call is what makes the guard above skip later calls until
        // the status changes.
        interstitialStatus = AdvertStatus.LOADING;
        IronSource.loadInterstitial();
    }

    @Override
    public void showInterstitialAdvertFromActivity(Activity activity) {
        super.showInterstitialAdvertFromActivity(activity);

        // When IronSource has nothing ready the call is dropped silently, and no error callback is
        // raised.
        if (isInterstitialAdLoaded()) {
            final String message = "method: showInterstitialAdvert, show interstitial ad...";
            Log.d(TAG, message);

            // TextUtils.isEmpty treats both null and "" as empty, so either falls back to
            // IronSource's default placement.
            if (!TextUtils.isEmpty(interstitialPlacement))
                IronSource.showInterstitial(interstitialPlacement);
            else
                IronSource.showInterstitial();
        }
    }

    private final InterstitialListener interstitialListener = new InterstitialListener() {
        // 广告加载成功时调用。
        @Override
        public void onInterstitialAdReady() {
            final String message = "method: onInterstitialAdReady";
            Log.d(TAG, message);

            callbackLoad();
        }

        // 广告加载失败时调用
        @Override
        public void onInterstitialAdLoadFailed(IronSourceError adError) {
            final String message = "method: onInterstitialAdLoadFailed, error: " + adError.toString();
            Log.d(TAG, message);

            // Load failures use code -600202 with the logged message wrapped as TAG:{...}, and the
            // SDK's own code and message are passed alongside.
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" +message+ "}");
            callbackError(error, adError.getErrorCode(), adError.getErrorMessage());
        }

        // 广告打开时调用。
        @Override
        public void onInterstitialAdOpened() {
            final String message = "method: onInterstitialAdOpened";
            Log.d(TAG, message);

            callbackOpen();
        }

        // 广告关闭时调用。
        @Override
        public void onInterstitialAdClosed() {
            final String message = "method: onInterstitialAdClosed";
            Log.d(TAG, message);

            callbackClose();
        }

        // 展示成功时调用
        @Override
        public void onInterstitialAdShowSucceeded() {
            // Only logged, because opening is already signalled through onInterstitialAdOpened.
            final String message = "method: onInterstitialAdShowSucceeded";
            Log.d(TAG, message);
        }

        // 展示失败时调用
        @Override
        public void onInterstitialAdShowFailed(IronSourceError adError) {
            final String message = "method: onInterstitialAdShowFailed, error: " + adError.toString();
            Log.d(TAG, message);

            // Show failures use -600201, which keeps them apart from load failures that use
            // -600202.
            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" +message+ "}");
            callbackError(error, adError.getErrorCode(), adError.getErrorMessage());
        }

        // 广告被点击时调用。
        @Override
        public void onInterstitialAdClicked() {
            final String message = "method: onInterstitialAdClicked";
            Log.d(TAG, message);

            callbackClick();
        }
    };
}
