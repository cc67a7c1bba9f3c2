/*
 * Wraps the shared rewarded ad in a process-wide singleton that turns its callbacks into
 * Yodo1MasAdEvent objects for one app listener, including reward-earned events, and keeps an ad
 * loading. The activity passed to loadAd is stored and reused for automatic reloads. Reloads are
 * posted to the main looper 10 seconds after a load failure and 1 second after a failed show or a
 * close. Each reload destroys the current ad before loading again.
 */
package com.drateno.mas.helper;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.reward.Yodo1MasRewardAd;
import com.drateno.mas.reward.Yodo1MasRewardAdListener;

public class Yodo1MasRewardHelper implements Yodo1MasRewardAdListener {

    /**
     * Lazily created singleton: the JVM initialises HelperHolder once, on the first getInstance
     * call.
     */
    private static final class HelperHolder {
        static final Yodo1MasRewardHelper helper = new Yodo1MasRewardHelper();
    }

    public static Yodo1MasRewardHelper getInstance() {
        return HelperHolder.helper;
    }

    private final Yodo1MasRewardAd ad = Yodo1MasRewardAd.getInstance();

    private final Handler handler = new Handler(Looper.getMainLooper());

    public void setRewardListener(Yodo1Mas.RewardListener rewardListener) {
        this.rewardListener = rewardListener;
    }

    private Yodo1Mas.RewardListener rewardListener;

    /**
     * Written by loadAd and passed on unchanged by the delayed reloads, so loadAd has to be called
     * before a reload can be scheduled.
     */
    private Activity activity;

    public boolean isAdLoaded() {
        return ad.isLoaded();
    }

    public void loadAd(@NonNull Activity activity) {
        this.activity = activity;
        ad.loadAd(activity);
    }

    /**
     * Destroy runs before load so the old ad is torn down before the new request is made.
     */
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
        ad.destroy();
    }

    /**
     * Loaded events raise nothing on the listener.
     */
    @Override
    public void onRewardAdLoaded(Yodo1MasRewardAd ad) {

    }

    @Override
    public void onRewardAdFailedToLoad(Yodo1MasRewardAd ad, @NonNull Yodo1MasError error) {
        if (rewardListener != null) {
            Yodo1MasAdEvent adEvent =
                    new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_ERROR, Yodo1Mas.AdType.Reward, error);
            rewardListener.onAdError(adEvent, error);
        }
        // A failed load waits 10 seconds before the next attempt.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNextAd(activity);
            }
        }, 10000L);
    }

    @Override
    public void onRewardAdOpened(Yodo1MasRewardAd ad) {
        Yodo1MasAdEvent adEvent =
                new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPENED, Yodo1Mas.AdType.Reward);
        if (rewardListener != null) {
            rewardListener.onAdOpened(adEvent);
        }
    }

    @Override
    public void onRewardAdFailedToOpen(Yodo1MasRewardAd ad, @NonNull Yodo1MasError error) {
        if (rewardListener != null) {
            Yodo1MasAdEvent adEvent =
                    new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_ERROR, Yodo1Mas.AdType.Reward, error);
            rewardListener.onAdError(adEvent, error);
        }
        // After a failed show, the next ad is requested 1 second later.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNextAd(activity);
            }
        }, 1000L);
    }

    @Override
    public void onRewardAdClosed(Yodo1MasRewardAd ad) {
        Yodo1MasAdEvent adEvent =
                new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_CLOSED, Yodo1Mas.AdType.Reward);
        if (rewardListener != null) {
            rewardListener.onAdClosed(adEvent);
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadNextAd(activity);
            }
        }, 1000L);
    }

    /**
     * Reward events are forwarded without scheduling a reload; reloading is left to the close
     * handler.
     */
    @Override
    public void onRewardAdEarned(Yodo1MasRewardAd ad) {
        Yodo1MasAdEvent adEvent =
                new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_REWARD_EARNED, Yodo1Mas.AdType.Reward);
        if (rewardListener != null) {
            rewardListener.onAdvertRewardEarned(adEvent);
        }
    }
}
