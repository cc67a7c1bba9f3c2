/*
 * Coordinates rewarded interstitial loading and showing across the mediation adapters that offer
 * this format, and presents them to the app as a single ad with one listener. loadAd must run on
 * the main thread. It either waits for the SDK-initialised local broadcast, or it collects the
 * adapters, sorts them and starts a load on each. Their events return through the shared callback
 * field, which counts errors and notifies the app listener, and showAd plays the first loaded
 * adapter. hasLoad and hasShow block repeat loads and late load events until reset clears them on
 * close, failure or destroy.
 */
package com.drateno.mas.rewardedinterstitial;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Yodo1MasRewardedInterstitialAd {
    private final String TAG = getClass().getSimpleName();

    /**
     * Counts -600202 errors from the current batch of adapters; once it reaches the batch size,
     * every adapter has failed.
     */
    private int errorCount;

    /**
     * When set, the report that every adapter failed is delayed by the same backoff used when no
     * adapters exist.
     */
    public boolean autoDelayIfLoadFail;
    private boolean autoLoad, autoShow;
    private boolean hasLoad, hasShow;
    private String adPlacement;

    private Activity activity;

    private Yodo1MasRewardedInterstitialAdListener listener;

    private Yodo1MasRewardedInterstitialAdRevenueListener revenueListener;

    /**
     * Backoff counter: the delay is 2^min(5, retryAttempt) seconds, so 1 gives 2 s, 3 gives 8 s,
     * and 5 or more gives 32 s. It returns to 0 after a non-empty adapter lookup or a load event.
     */
    private int retryAttempt;
    private final Handler handler = new Handler(Looper.getMainLooper());

    private final List<Yodo1MasRewardedInterstitialAdapterBase> adapters = new ArrayList<>();

    /**
     * Lazy holder for the shared instance that getInstance returns; the instance is built when the
     * holder class is first accessed.
     */
    public static final class HelperHolder {
        @SuppressLint("StaticFieldLeak")
        public static final Yodo1MasRewardedInterstitialAd helper = new Yodo1MasRewardedInterstitialAd();

        private HelperHolder() {
        }
    }

    private Yodo1MasRewardedInterstitialAd() {
    }

    public static Yodo1MasRewardedInterstitialAd getInstance() {
        return HelperHolder.helper;
    }

    public Yodo1MasRewardedInterstitialAd(String placement) {
        this.adPlacement = placement;
    }

    /**
     * The receiver is registered only while autoLoad is true, so unregistering depends on that
     * flag. Clearing hasLoad lets loadAd run again, and clearing hasShow lets load events through.
     */
    private void reset() {
        if (autoLoad && activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
        }
        hasLoad = hasShow = autoLoad = autoShow = false;
    }

    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Runs the load deferred in loadAd once the SDK reports initialisation, then
            // unregisters itself so that it fires only once.
            if (autoLoad) {
                loadAd(activity);
                autoLoad = false;
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }
    };

    public void setAdListener(Yodo1MasRewardedInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void setAdRevenueListener(Yodo1MasRewardedInterstitialAdRevenueListener listener) {
        this.revenueListener = listener;
        if (revenueListener != null) {
            Yodo1MasDataAnalytics.setRevenueReportByAdType(Yodo1Mas.AdType.RewardedInterstitial);
        }
    }

    /**
     * True if any adapter in the current batch reports a loaded ad; false before the first loadAd.
     */
    public boolean isLoaded() {
        if (!adapters.isEmpty()) {
            for (Yodo1MasRewardedInterstitialAdapterBase adapter : adapters) {
                if (adapter.isRewardedInterstitialAdLoaded()) return true;
            }
        }
        return false;
    }

    public void loadAndShowAd(@NonNull Activity activity) {
        loadAndShowAd(activity, null);
    }

    public void loadAndShowAd(@NonNull Activity activity, String placement) {
        this.adPlacement = placement;
        // autoShow makes the first load event call showAd with this placement, and it is cleared
        // after that.
        autoShow = true;
        loadAd(activity);
    }

    public void loadAd(@NonNull Activity activity) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            Yodo1MasLog.e(TAG, "loadAd must be called on the main UI thread.");
            return;
        }

        // hasLoad stays set from the start of a batch until reset, so a second call before close
        // or failure is rejected.
        if (hasLoad) {
            Yodo1MasLog.e(TAG, "You have called the loadAd method, no need to call it again");
            return;
        }

        this.activity = activity;

        // Before init, the request is parked: the receiver calls loadAd again on the
        // "action_sdk_initialized" broadcast, using the activity stored above.
        if (!Yodo1MasHelper.getInstance().isInit()) {
            IntentFilter filter = new IntentFilter();
            filter.addAction("action_sdk_initialized");
            LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, filter);
            autoLoad = true;
            return;
        }

        autoLoad = false;
        List<Yodo1MasAdapterBase> adList = Yodo1MasHelper.getInstance().getAdaptersForRewardedInterstitial();
        // With no adapters, the failure is reported after the backoff delay, at most 10 times in a
        // row and only if a listener is set; no reload is scheduled here.
        if (adList == null || adList.isEmpty()) {
            reset();
            final Yodo1MasError error = new Yodo1MasError(-600001, "ad adapters is null");
            if (retryAttempt < 10 && listener != null) {
                retryAttempt++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, retryAttempt)));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardedInterstitialAdFailedToLoad(Yodo1MasRewardedInterstitialAd.this, error);
                    }
                }, delayMillis);
            }
            return;
        }
        // A non-empty lookup starts a fresh batch: the counters are zeroed and the previous
        // adapters dropped before the new ones are wired to the shared callback.
        retryAttempt = 0;
        errorCount = 0;
        adapters.clear();
        for (Yodo1MasAdapterBase adapterBase : adList) {
            Yodo1MasRewardedInterstitialAdapterBase adapter = adapterBase.getRewardedInterstitialAdapter();
            if (adapter == null) continue;
            adapter.callback = callback;
            adapters.add(adapter);
        }
        // The adapters' natural ordering decides both the order in which loads start and which
        // loaded adapter showAd picks first.
        Collections.sort(adapters);
        // hasLoad is set before the loads start, so a callback that arrives during the loop
        // already sees the batch as active.
        hasLoad = true;
        for (Yodo1MasRewardedInterstitialAdapterBase adapter : adapters) {
            adapter.loadRewardedInterstitialAdvert(activity);
        }
    }

    private final Yodo1MasRewardedInterstitialAdapterBase.Callback callback = new Yodo1MasRewardedInterstitialAdapterBase.Callback() {
        @Override
        public void onRewardedInterstitialAdvertLoad(Yodo1MasRewardedInterstitialAdapterBase adapterBase) {
            // After a show, further load events from other adapters in the batch are ignored, so
            // the app is neither told again nor auto-shown twice.
            if (hasShow) return;
            retryAttempt = 0;
            if (listener != null) {
                listener.onRewardedInterstitialAdLoaded(Yodo1MasRewardedInterstitialAd.this);
            }
            if (autoShow) {
                if (activity != null) {
                    showAd(activity, adPlacement);
                }
                autoShow = false;
            }
        }

        @Override
        public void onRewardedInterstitialAdvertError(Yodo1MasRewardedInterstitialAdapterBase adapterBase, final Yodo1MasError masError) {
            // -600202 errors count toward the batch: with 3 adapters, the third such error resets
            // state and reports FailedToLoad. -600201 resets at once and reports FailedToOpen; any
            // other code only clears the full-screen state.
            if (masError.getCode() == -600202) {
                errorCount++;
                if (errorCount >= adapters.size()) {
                    reset();
                    if (listener != null) {
                        if (autoDelayIfLoadFail) {
                            retryAttempt++;
                            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, retryAttempt)));
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    listener.onRewardedInterstitialAdFailedToLoad(Yodo1MasRewardedInterstitialAd.this, masError);
                                }
                            }, delayMillis);
                        } else {
                            listener.onRewardedInterstitialAdFailedToLoad(Yodo1MasRewardedInterstitialAd.this, masError);
                        }
                    }
                }
            } else if (masError.getCode() == -600201) {
                reset();
                if (listener != null) {
                    listener.onRewardedInterstitialAdFailedToOpen(Yodo1MasRewardedInterstitialAd.this, masError);
                }
            }
            // Every error, whatever its code, marks the full-screen ad as no longer showing.
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
        }

        @Override
        public void onRewardedInterstitialAdvertClicked(Yodo1MasRewardedInterstitialAdapterBase adapterBase) {

        }

        @Override
        public void onRewardedInterstitialAdvertOpened(Yodo1MasRewardedInterstitialAdapterBase adapterBase) {
            if (listener != null) {
                listener.onRewardedInterstitialAdOpened(Yodo1MasRewardedInterstitialAd.this);
            }
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, true);
        }

        @Override
        public void onRewardedInterstitialAdvertClosed(Yodo1MasRewardedInterstitialAdapterBase adapterBase) {
            // Resetting before notifying lets the listener call loadAd again from its close
            // handler.
            reset();
            if (listener != null) {
                listener.onRewardedInterstitialAdClosed(Yodo1MasRewardedInterstitialAd.this);
            }
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
        }

        @Override
        public void onRewardedInterstitialAdvertEarned(Yodo1MasRewardedInterstitialAdapterBase adapterBase) {
            if (listener != null) {
                listener.onRewardedInterstitialAdEarned(Yodo1MasRewardedInterstitialAd.this);
            }
        }

        @Override
        public void onRewardedInterstitialAdPayRevenue(Yodo1MasRewardedInterstitialAdapterBase adapterBase) {
            if (revenueListener != null) {
                // The revenue listener receives the adapter's adValue; the main listener is not
                // told.
                revenueListener.onRewardedInterstitialAdPayRevenue(Yodo1MasRewardedInterstitialAd.this, adapterBase.adValue());
            }
        }
    };

    public void showAd(@NonNull Activity activity) {
        showAd(activity, null);
    }

    public void showAd(@NonNull Activity activity, String placement) {
        showAd(activity, placement, null);
    }

    public void showAd(@NonNull Activity activity, String placement, String customData) {
        // Does nothing until loadAd has gathered adapters; if none is loaded yet, the loop finds
        // nothing and hasShow stays false.
        if (adapters.isEmpty()) return;
        this.adPlacement = placement;
        this.activity = activity;
        for (Yodo1MasRewardedInterstitialAdapterBase adapter : adapters) {
            if (adapter.isRewardedInterstitialAdLoaded()) {
                // Placement and custom data are set on the adapter before its revenue callback
                // fires, and that callback runs before the show call.
                adapter.placement = adPlacement;
                adapter.customData = customData;
                adapter.callbackPayRevenue();
                adapter.showRewardedInterstitialAdvertFromActivity(activity);
                hasShow = true;
                break;
            }
        }
    }

    /**
     * Resets state, which also unregisters a pending SDK-init receiver, then destroys each adapter
     * of the last batch; the list itself is kept.
     */
    public void destroy() {
        reset();
        if (!adapters.isEmpty()) {
            for (Yodo1MasRewardedInterstitialAdapterBase adapter : adapters) {
                adapter.destroy();
            }
        }
    }
}
