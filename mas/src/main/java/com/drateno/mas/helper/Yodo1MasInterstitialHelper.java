/*
 * Wraps the shared interstitial ad in a process-wide singleton that forwards its callbacks to one
 * app listener as Yodo1MasAdEvent objects and reloads the ad automatically. loadAd remembers the
 * activity. After a load failure a reload is posted to the main thread 10 seconds later, and after
 * a failed show or a close it is posted 1 second later; each reload destroys the old ad first.
 * dismiss cancels pending reloads and destroys the ad.
 */
package com.drateno.mas.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAd;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdListener;

public class Yodo1MasInterstitialHelper implements Yodo1MasInterstitialAdListener {

    /**
     * Holder class idiom: the instance is created when getInstance first touches HelperHolder, and
     * class initialisation makes that creation happen once.
     */
    private static final class HelperHolder {
        static final Yodo1MasInterstitialHelper helper = new Yodo1MasInterstitialHelper();
    }

    public static Yodo1MasInterstitialHelper getInstance() {
        return HelperHolder.helper;
    }

    private final Yodo1MasInterstitialAd ad = Yodo1MasInterstitialAd.getInstance();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setInterstitialListener(Yodo1Mas.InterstitialListener interstitialListener) {
        this.interstitialListener = interstitialListener;
    }

    private Yodo1Mas.InterstitialListener interstitialListener;

    /**
     * Set only by loadAd and read by every scheduled reload, so loadAd must run before any
     * callback that schedules one.
     */
    private Activity activity;

    public boolean isAdLoaded() {
        return ad.isLoaded();
    }

    public void loadAd(@NonNull Activity activity) {
        this.activity = activity;
        ad.loadAd(activity);
    }

    private void loadNextAd(@NonNull Activity activity) {
        ad.destroy();
        ad.loadAd(activity);
    }

    public void showAd(@NonNull Activity activity) {
        ad.showAd(activity);
    }

    public void showAd(@NonNull Activity activity, String placement) {
        ad.showAd(activity, placement);
    }

    public void dismiss() {
        // Removing all callbacks and messages cancels reloads already scheduled, so a pending
        // timer does not load a dismissed ad again.
        handler.removeCallbacksAndMessages(null);
        ad.destroy();
    }

    /**
     * Loaded events are not forwarded to the listener.
     */
    @Override
    public void onInterstitialAdLoaded(Yodo1MasInterstitialAd ad) {

    }

    @Override
    public void onInterstitialAdFailedToLoad(Yodo1MasInterstitialAd ad, @NonNull Yodo1MasError error) {
        if (interstitialListener != null) {
            Yodo1MasAdEvent adEvent =
                    new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_ERROR, Yodo1Mas.AdType.Interstitial, error);
            interstitialListener.onAdError(adEvent, error);
        }
        // The longer 10 second delay applies only after a load failure; open failures and closes
        // retry after 1 second.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNextAd(activity);
            }
        }, 10000L);
    }

    @Override
    public void onInterstitialAdOpened(Yodo1MasInterstitialAd ad) {
        Yodo1MasAdEvent adEvent =
                new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPENED, Yodo1Mas.AdType.Interstitial);
        if (interstitialListener != null) {
            interstitialListener.onAdOpened(adEvent);
        }
    }

    @Override
    public void onInterstitialAdFailedToOpen(Yodo1MasInterstitialAd ad, @NonNull Yodo1MasError error) {
        if (interstitialListener != null) {
            Yodo1MasAdEvent adEvent =
                    new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_ERROR, Yodo1Mas.AdType.Interstitial, error);
            interstitialListener.onAdError(adEvent, error);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNextAd(activity);
            }
        }, 1000L);
    }

    @Override
    public void onInterstitialAdClosed(Yodo1MasInterstitialAd ad) {
        Yodo1MasAdEvent adEvent =
                new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_CLOSED, Yodo1Mas.AdType.Interstitial);
        if (interstitialListener != null) {
            interstitialListener.onAdClosed(adEvent);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNextAd(activity);
            }
        }, 1000L);
    }
}
