/*
 * Loads rewarded ads by running two adapter groups side by side: a waterfall tried one adapter at
 * a time in sorted ID order, and rtcb adapters all started at once. Each adapter reports to one
 * shared callback, which counts responses, advances the waterfall and calls checkAdRequestProcess.
 * Once both groups are done, the highest-priced loaded adapter becomes the winner. The listener
 * hears of load success or failure, and showAd plays the winner. reset clears per-request flags so
 * another load can start, and loadAd must run on the main thread.
 */
package com.drateno.mas.reward;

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
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;
import com.drateno.mas.utils.Yodo1MasAdUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class Yodo1MasRewardAd {

    private final String TAG = getClass().getSimpleName();

    private Activity activity;
    private String adPlacement;
    private Yodo1MasRewardAdListener listener;
    private Yodo1MasRewardAdRevenueListener revenueListener;

    /**
     * Waterfall adapters in sorted ID order; only the one at curWaterfallIndex is loading at a
     * time.
     */
    private final List<Yodo1MasRewardAdapterBase> adapters = new ArrayList<>();
    /**
     * Adapters for rtcb placements, all asked to load together; both lists are rebuilt on each
     * loadAd and kept across reset.
     */
    private final List<Yodo1MasRewardAdapterBase> rtcbAdapters = new ArrayList<>();

    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Set once a request starts; further loadAd calls are refused until reset clears it.
     */
    private boolean hasLoad;

    /**
     * When true, failure callbacks from checkAdRequestProcess are delayed by a growing backoff
     * instead of being sent at once.
     */
    public boolean autoDelayIfLoadFail;

    /**
     * True while loadAd waits for the SDK-initialized broadcast; the receiver then repeats the
     * load.
     */
    private boolean autoLoad;
    private boolean autoShow;
    /**
     * Once the winner is shown, late load results from other adapters are ignored.
     */
    private boolean hasShow;

    /**
     * Counts consecutive failures to size the backoff delay; reset leaves it alone, and it returns
     * to zero when adapters are found or a winner is picked.
     */
    private int retryAttempt;

    private int curWaterfallIndex = 0;

    /**
     * Responses (load or load failure) received from rtcb adapters; when it equals the rtcb list
     * size, that group is done.
     */
    private volatile int rtcbResponsedNum = 0;

    private boolean isWaterfallAdRequestDone;
    private boolean isRtcbAdRequestDone;
    /**
     * Highest-priced loaded adapter, chosen when both groups finish; null until then and after
     * reset.
     */
    private Yodo1MasRewardAdapterBase winAdapter;

    private JSONObject adRequestJson;
    private long requestStartTime;

    /**
     * One-shot receiver: repeats the load with the stored activity, then clears autoLoad and
     * unregisters itself so later broadcasts do nothing.
     */
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (autoLoad) {
                loadAd(activity);
                autoLoad = false;
                LocalBroadcastManager.getInstance(context).unregisterReceiver(this);
            }
        }
    };

    public Yodo1MasRewardAd(String adPlacement) {
        this.adPlacement = adPlacement;
    }

    private Yodo1MasRewardAd() {
    }

    /**
     * Shared instance built through the holder class on first use; it has no placement until
     * loadAndShowAd or showAd sets one.
     */
    public static Yodo1MasRewardAd getInstance() {
        return Yodo1MasRewardAd.HelperHolder.helper;
    }

    public static final class HelperHolder {
        @SuppressLint("StaticFieldLeak")
        public static final Yodo1MasRewardAd helper = new Yodo1MasRewardAd();

        private HelperHolder() {
        }
    }

    /**
     * Clears only per-request state, so winAdapter becomes null and showAd does nothing until a
     * new load finishes; adapter lists, listeners, activity and retryAttempt are kept.
     */
    private void reset() {
        // Unregister the receiver still waiting for SDK initialization.
        if (autoLoad && activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
        }

        hasLoad = false;

        autoLoad = false;
        autoShow = false;
        hasShow = false;

        curWaterfallIndex = 0;

        requestStartTime = 0;
        adRequestJson = null;

        rtcbResponsedNum = 0;
        isWaterfallAdRequestDone = false;
        isRtcbAdRequestDone = false;
        winAdapter = null;
    }

    /**
     * Runs after every adapter response but acts only when both groups are done, so an early rtcb
     * success cannot end the request while the waterfall is still going.
     */
    private void checkAdRequestProcess(final Yodo1MasError error, Yodo1MasAdRequestResultInfo requestResultInfo) {
        boolean isAdRequestDone = isWaterfallAdRequestDone && isRtcbAdRequestDone;
        // Tracked before reset, which clears the request's data and start time on a failure.
        adRequestJson = Yodo1MasAdRequestTrackUtil.trackAdRequest(adRequestJson, requestStartTime, requestResultInfo, isAdRequestDone);
        if (isAdRequestDone) {
            // Both groups are done: the winner is picked from all loaded adapters, and if none
            // loaded, the request ends in failure with the error of the last response.
            winAdapter = getWinAdapterLogic(rtcbAdapters, adapters);
            if (winAdapter != null) {
                retryAttempt = 0;
                if (listener != null) {
                    listener.onRewardAdLoaded(this);
                }

                // loadAndShowAd set autoShow, so the ad plays right after loading; the flag is
                // cleared so it plays only once.
                if (autoShow) {
                    if (activity != null) {
                        showAd(activity, adPlacement);
                    }
                    autoShow = false;
                }
            } else {
                reset();
                handleLoadFailedCallback(error);
            }
        }
    }

    /**
     * Starts a waterfall adapter on the UI thread, because this is reached from adapter error
     * callbacks that may run on any thread.
     */
    private void networkAdapterLoadAd(int index) {
        final Yodo1MasRewardAdapterBase adapter = adapters.get(index);
        if (adapter != null) {
            boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
            if (isMainThread) {
                adapter.loadRewardAdvert(activity);
            } else {
                activity.runOnUiThread(() -> adapter.loadRewardAdvert(activity));
            }
        }
    }

    private void handleLoadFailedCallback(final Yodo1MasError error) {
        if (listener != null) {
            if (autoDelayIfLoadFail) {
                retryAttempt++;
                // Backoff doubles per attempt and is capped at 2^5: attempt 1 waits 2 s, attempt 3
                // waits 8 s, and attempt 5 or later waits 32 s. Only the callback is delayed; no
                // reload is made here.
                long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, retryAttempt)));

                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onRewardAdFailedToLoad(Yodo1MasRewardAd.this, error);
                    }
                }, delay);
            } else {
                listener.onRewardAdFailedToLoad(this, error);
            }
        }
    }

    /**
     * Gathers every loaded adapter, rtcb first, and sorts them by price, highest first. The sort
     * is stable, so on equal prices an rtcb adapter stays ahead. Returns null when nothing loaded.
     */
    private Yodo1MasRewardAdapterBase getWinAdapterLogic(List<Yodo1MasRewardAdapterBase> rtcbAdapters, List<Yodo1MasRewardAdapterBase> adapters) {
        Yodo1MasRewardAdapterBase ret = null;
        ArrayList<Yodo1MasRewardAdapterBase> list = new ArrayList<Yodo1MasRewardAdapterBase>();

        if (rtcbAdapters.size() > 0) {
            for (Yodo1MasRewardAdapterBase adapter : rtcbAdapters) {
                if (adapter != null) {
                    if (adapter.isRewardAdLoaded()) {
                        list.add(adapter);
                    }
                }
            }
        }

        if (adapters.size() > 0) {
            for (Yodo1MasRewardAdapterBase adapter : adapters) {
                if (adapter != null) {
                    if (adapter.isRewardAdLoaded()) {
                        list.add(adapter);
                    }
                }
            }
        }

        if (list.size() > 1) {
            Collections.sort(list, new Comparator<Yodo1MasRewardAdapterBase>() {
                @Override
                public int compare(Yodo1MasRewardAdapterBase o1, Yodo1MasRewardAdapterBase o2) {
                    return Double.compare(o2.getPrice(), o1.getPrice());
                }
            });

            // With prices 3.0, 1.5 and 0.8, top1 is 3.0 and is told it won against 1.5, while top2
            // is told it lost to 3.0 with reason code 102. Only rtcb adapters get these notices,
            // and lower-ranked adapters get none.
            Yodo1MasRewardAdapterBase top1 = list.get(0);
            Yodo1MasRewardAdapterBase top2 = list.get(1);

            if (Yodo1MasAdUtil.isRtcbPlacement(top1.getAdId())) {
                top1.notifyWin(top2.getPrice(), top2.advertCode);
            }
            if (Yodo1MasAdUtil.isRtcbPlacement(top2.getAdId())) {
                top2.notifyLoss(top1.getPrice(), top1.advertCode, 102);
            }

            ret = top1;

        } else if (list.size() == 1) {
            ret = list.get(0);
        }

        return ret;
    }

    public void setAdListener(Yodo1MasRewardAdListener listener) {
        this.listener = listener;
    }

    public void setAdRevenueListener(Yodo1MasRewardAdRevenueListener listener) {
        // Revenue reporting for reward ads is switched on only when a listener is given; passing
        // null does not switch it off.
        this.revenueListener = listener;
        if (this.revenueListener != null) {
            Yodo1MasDataAnalytics.setRevenueReportByAdType(Yodo1Mas.AdType.Reward);
        }
    }

    /**
     * True only while a winner exists and its network still reports the ad as loaded.
     */
    public boolean isLoaded() {
        return winAdapter != null && winAdapter.isRewardAdLoaded();
    }

    public void loadAndShowAd(@NonNull Activity activity) {
        loadAndShowAd(activity, null);
    }

    public void loadAndShowAd(@NonNull Activity activity, String adPlacementName) {
        this.adPlacement = adPlacementName;
        // autoShow is set before loading so that checkAdRequestProcess shows the winner as soon as
        // it is picked.
        autoShow = true;
        loadAd(activity);
    }

    /**
     * Refuses to run off the main thread or while a request is active, and defers until SDK init.
     * It then gathers the reward ad IDs from all reward adapters, splits them into waterfall and
     * rtcb groups, and starts both groups.
     */
    public void loadAd(@NonNull Activity activity) {
        boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
        if (!isMainThread) {
            Yodo1MasLog.e(TAG, "loadAd must be called on the main UI thread.");
            return;
        }

        if (hasLoad) {
            Yodo1MasLog.e(TAG, "You have called the loadAd method, no need to call it again");
            return;
        }

        this.activity = activity;

        // Before SDK init, only the activity is stored, and the receiver re-runs this method
        // later.
        if (!Yodo1MasHelper.getInstance().isInit()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_sdk_initialized");
            LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, intentFilter);
            autoLoad = true;
            return;
        }

        autoLoad = false;

        List<Yodo1MasAdapterBase> adAdapters = Yodo1MasHelper.getInstance().getAdaptersForReward();
        if (adAdapters == null || adAdapters.isEmpty()) {
            reset();
            final Yodo1MasError error = new Yodo1MasError(-600001, "ad adapters is null");
            // Gives up to ten delayed failure callbacks (2 s, 4 s, and so on, capped at 32 s);
            // after the tenth, calls give no callback until a load finds adapters. With no
            // listener there is no callback and nothing is counted.
            if (retryAttempt < 10) {
                if (listener != null) {
                    retryAttempt++;
                    long delay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, retryAttempt)));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onRewardAdFailedToLoad(Yodo1MasRewardAd.this, error);
                        }
                    }, delay);
                }
            }
            return;
        }
        retryAttempt = 0;

        List<Yodo1MasAdapterBase.AdId> adIds = new ArrayList<>();
        for (Yodo1MasAdapterBase adapter : adAdapters) {
            adIds.addAll(adapter.rewardAdIds);
        }
        // Sorting by AdId's natural ordering fixes the waterfall order, since the lists below keep
        // this order.
        Collections.sort(adIds);

        adapters.clear();
        rtcbAdapters.clear();

        for (Yodo1MasAdapterBase.AdId adId : adIds) {

            // Look up the network adapter for this ID
            final Yodo1MasAdapterBase networkAdapter = Yodo1MasHelper.getInstance().getAdapter(adId.networkName);
            if (networkAdapter != null) {
                // Get the reward adapter for this ID and sort it into waterfall or rtcb
                final Yodo1MasRewardAdapterBase rewardAdapter = networkAdapter.getRewardAdapter(adId);
                if (rewardAdapter != null) {
                    rewardAdapter.callback = callback;
                    boolean isRtcbPlacement = Yodo1MasAdUtil.isRtcbPlacement(adId);
                    if (isRtcbPlacement) {
                        rtcbAdapters.add(rewardAdapter);
                    } else {
                        adapters.add(rewardAdapter);
                    }
                }
            }
        }

        // IDs existed but no adapter could be built; after one second the state is reset and the
        // failure is reported on the main thread.
        if (adapters.size() == 0 && rtcbAdapters.size() == 0) {
            handler.postDelayed(() -> {
                reset();
                if (listener != null) {
                    Yodo1MasError error = new Yodo1MasError(-600001, "Ad config error. Please clear the config cache or contact MAS support team to update it.");
                    listener.onRewardAdFailedToLoad(Yodo1MasRewardAd.this, error);
                }
            }, 1_000L);
            return;
        }

        hasLoad = true;
        curWaterfallIndex = 0;
        rtcbResponsedNum = 0;

        requestStartTime = System.currentTimeMillis();
        // An empty group counts as done at once, so a request with only rtcb or only waterfall
        // adapters can still finish.
        isWaterfallAdRequestDone = adapters.size() == 0;
        isRtcbAdRequestDone = rtcbAdapters.size() == 0;

        // Only the first waterfall adapter starts here; the others start one by one as earlier
        // ones fail.
        final Yodo1MasRewardAdapterBase adapter = adapters.isEmpty() ? null : adapters.get(curWaterfallIndex);
        if (adapter != null) {
            adapter.loadRewardAdvert(activity);
        }

        for (Yodo1MasRewardAdapterBase rtcbAdapter : rtcbAdapters) {
            if (rtcbAdapter != null) {
                rtcbAdapter.loadRewardAdvert(activity);
            }
        }
    }

    public void showAd(@NonNull Activity activity) {
        showAd(activity, null);
    }

    public void showAd(@NonNull Activity activity, String adPlacementName) {
        showAd(activity, adPlacementName, null);
    }

    /**
     * Does nothing unless a winner is loaded, though placement and activity are still overwritten.
     * Revenue is reported through callbackPayRevenue before the ad is shown, and hasShow then
     * blocks late load results.
     */
    public void showAd(@NonNull Activity activity, String adPlacementName, String customParam) {
        if (adapters.isEmpty() && rtcbAdapters.isEmpty()) {
            return;
        }

        this.adPlacement = adPlacementName;
        this.activity = activity;
        if (winAdapter != null && winAdapter.isRewardAdLoaded()) {
            winAdapter.placement = this.adPlacement;
            winAdapter.customData = customParam;
            winAdapter.callbackPayRevenue();
            winAdapter.showRewardAdvertFromActivity(activity);
            hasShow = true;
        }
    }

    /**
     * Resets and destroys every adapter, but the lists still hold the destroyed adapters until the
     * next loadAd clears them.
     */
    public void destroy() {
        reset();

        if (!adapters.isEmpty()) {
            for (Yodo1MasRewardAdapterBase adapter : adapters) {
                adapter.destroy();
            }
        }

        if (!rtcbAdapters.isEmpty()) {
            for (Yodo1MasRewardAdapterBase rtcbAdapter : rtcbAdapters) {
                rtcbAdapter.destroy();
            }
        }
    }

    /**
     * Shared by every adapter built in loadAd; it turns adapter events into listener calls and
     * drives the request forward.
     */
    private final Yodo1MasRewardAdapterBase.Callback callback = new Yodo1MasRewardAdapterBase.Callback() {

        @Override
        public void onRewardAdvertClicked(Yodo1MasRewardAdapterBase adapter) {
        }

        @Override
        public void onRewardAdvertOpened(Yodo1MasRewardAdapterBase adapter) {
            if (listener != null) {
                listener.onRewardAdOpened(Yodo1MasRewardAd.this);
            }
            // Marks a full-screen ad as showing; the close and error paths set this back to false.
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, true);
        }

        @Override
        public void onRewardAdvertClosed(Yodo1MasRewardAdapterBase adapter) {
            // Reset runs before notifying, so the listener may call loadAd again from
            // onRewardAdClosed.
            reset();
            if (listener != null) {
                listener.onRewardAdClosed(Yodo1MasRewardAd.this);
            }
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
        }

        @Override
        public void onRewardAdvertEarned(Yodo1MasRewardAdapterBase adapter) {
            if (listener != null) {
                listener.onRewardAdEarned(Yodo1MasRewardAd.this);
            }
        }

        @Override
        public void onRewardAdPayRevenue(Yodo1MasRewardAdapterBase adapter) {
            if (revenueListener != null) {
                revenueListener.onRewardAdPayRevenue(Yodo1MasRewardAd.this, adapter.adValue());
            }
        }

        @Override
        public void onRewardAdvertLoad(Yodo1MasRewardAdapterBase adapter, final Yodo1MasAdRequestResultInfo trackInfo) {
            if (hasShow) {
                return;
            }

            boolean isRtcbPlacement = Yodo1MasAdUtil.isRtcbPlacement(adapter.getAdId());
            if (isRtcbPlacement) {
                // Counts under a lock on this callback object, so two rtcb responses at once
                // cannot lose an increment and miss the done condition.
                synchronized (this) {
                    rtcbResponsedNum++;
                    if (rtcbResponsedNum == rtcbAdapters.size()) {
                        isRtcbAdRequestDone = true;
                    }
                }
            } else {
                // A waterfall success ends the waterfall, and later adapters are never tried.
                isWaterfallAdRequestDone = true;
            }

            checkAdRequestProcess(null, trackInfo);
        }

        @Override
        public void onRewardAdvertError(Yodo1MasRewardAdapterBase adapter, final Yodo1MasError error, final Yodo1MasAdRequestResultInfo trackInfo) {

            // The request failed; move on to the next adapter.
            if (error.getCode() == -600202) {
                boolean isRtcbPlacement = Yodo1MasAdUtil.isRtcbPlacement(adapter.getAdId());
                if (isRtcbPlacement) {
                    synchronized (this) {
                        rtcbResponsedNum++;
                        if (rtcbResponsedNum == rtcbAdapters.size()) {
                            isRtcbAdRequestDone = true;
                        }
                    }
                } else {
                    // With three adapters, a failure at index 2 moves the index to 3, past the
                    // end, so the waterfall is marked done.
                    curWaterfallIndex++;
                    if (curWaterfallIndex <= adapters.size() - 1) {
                        networkAdapterLoadAd(curWaterfallIndex);
                    } else {
                        isWaterfallAdRequestDone = true;
                    }
                }

                checkAdRequestProcess(error, trackInfo);
            } else if (error.getCode() == -600201) {
                reset();
                if (listener != null) {
                    listener.onRewardAdFailedToOpen(Yodo1MasRewardAd.this, error);
                }
            }
            // Runs for every error code and clears the full-screen state.
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
        }

    };

}
