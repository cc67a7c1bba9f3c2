/*
 * Loads one interstitial ad at a time from the configured network adapters and shows it on
 * request. loadAd sorts the adapters into a waterfall list, loaded one by one, and a parallel
 * list, all loaded at once. Every adapter reports back through one shared callback, and
 * checkAdRequestProcess waits until both lists are finished before it picks the highest-priced
 * loaded adapter as winAdapter. showAd displays only that winner. A daily play count and the last
 * play time are kept in stored preferences and gate both loading and showing. loadAd must run on
 * the main thread before showAd, and reset clears the per-cycle flags after each close or failure
 * so that a new load can start.
 */
package com.drateno.mas.interstitial;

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
import com.drateno.mas.helper.model.Yodo1MasAdTimesSetting;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;
import com.drateno.mas.utils.Yodo1MasAdUtil;
import com.drateno.mas.utils.Yodo1MasSPUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Holds the state of a single load/show cycle; getInstance returns one shared instance, while the
 * placement constructor creates independent ones that still share the stored play counters.
 */
public class Yodo1MasInterstitialAd {
    private final String TAG = getClass().getSimpleName();
    private String adPlacement;
    /**
     * Waterfall adapters in sorted ad-id order; only the one at curWaterfallIndex is asked to load
     * at any moment.
     */
    private final List<Yodo1MasInterstitialAdapterBase> adapters = new ArrayList<>();
    /**
     * Parallel adapters, all asked to load together; the group counts as finished when
     * rtcbResponsedNum reaches this list's size.
     */
    private final List<Yodo1MasInterstitialAdapterBase> rtcbAdapters = new ArrayList<>();
    /**
     * Bound to the main looper, so delayed failure callbacks are delivered on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Activity activity;
    /**
     * True from the start of a request until reset; while set, a second loadAd call only logs and
     * returns.
     */
    private boolean hasLoad;
    /**
     * Set while loadAd waits for the initialization broadcast; reset also uses it to decide
     * whether the receiver must be unregistered.
     */
    private boolean autoLoad;
    private boolean hasShow;
    private boolean autoShow;
    /**
     * When true, load failures reported after a real request are delayed with the same exponential
     * backoff that loadAd uses.
     */
    public boolean autoDelayIfLoadFail;
    /**
     * Backoff exponent. It is zeroed when a load starts with adapters available and when a winner
     * is found.
     */
    private int retryAttempt;
    /**
     * Daily show limit and pacing interval in seconds, copied from settings in loadAd; zero
     * disables each check, and both stay zero until the first successful settings lookup.
     */
    private double cappingDayLimit;
    private double pacingFrequency;
    private Yodo1MasInterstitialAdListener listener;
    private Yodo1MasInterstitialAdRevenueListener revenueListener;

    private int curWaterfallIndex = 0;
    private volatile int rtcbResponsedNum = 0;
    /**
     * These preference keys are not tied to a placement, so every instance reads and updates the
     * same daily count and last-play time.
     */
    private static final String KEY_INTER_PLAYED_NUMBER = "DRATENO_INTER_PLAYED_NUMBER";
    private static final String KEY_INTER_LASTPLAYED_TIMESTAMP = "DRATENO_INTER_LASTPLAYED_TIMESTAMP";

    /**
     * Holder class, so the shared instance is created only when getInstance first touches
     * HelperHolder.
     */
    public static final class HelperHolder {
        @SuppressLint("StaticFieldLeak")
        public static final Yodo1MasInterstitialAd helper = new Yodo1MasInterstitialAd();

        private HelperHolder() {}
    }

    private Yodo1MasInterstitialAd() {

    }

    /**
     * Creates an instance separate from the shared one; its placement is replaced by later
     * loadAndShowAd or showAd calls.
     */
    public Yodo1MasInterstitialAd(String adPlacement){
        this.adPlacement = adPlacement;
    }

    public static Yodo1MasInterstitialAd getInstance() {
        return Yodo1MasInterstitialAd.HelperHolder.helper;
    }

    /**
     * Set Interstitial Ad Listener
     *
     * @param listener listener
     */
    public void setAdListener(Yodo1MasInterstitialAdListener listener) {
        this.listener = listener;
    }

    /**
     * Set Interstitial Ad revenue Listener
     *
     * @param listener listener
     */
    public void setAdRevenueListener(Yodo1MasInterstitialAdRevenueListener listener) {
        this.revenueListener = listener;
        // A non-null listener turns on revenue reporting for interstitials; passing null
        // afterwards does not turn it off.
        if(listener!=null) Yodo1MasDataAnalytics.setRevenueReportByAdType(Yodo1Mas.AdType.Interstitial);
    }

    /**
     * Whether the ad has been loaded
     *
     * @return If true , it means the ad has been loaded
     */
    public boolean isLoaded() {
        // True only once checkAdRequestProcess has chosen a winner and that adapter still reports
        // a loaded ad; reset sets winAdapter to null.
        return winAdapter != null && winAdapter.isInterstitialAdLoaded();
    }

    /**
     * Load And Show interstitial ad
     *
     * @param activity activity
     */
    public void loadAndShowAd(@NonNull final Activity activity) {
        this.loadAndShowAd(activity, null);
    }

    /**
     * Load And Show interstitial ad
     *
     * @param activity    activity
     * @param adPlacement adPlacement
     */
    public void loadAndShowAd(@NonNull final Activity activity, String adPlacement) {
        // The placement is overwritten even when null, and autoShow makes checkAdRequestProcess
        // call showAd as soon as a winner is picked.
        this.adPlacement = adPlacement;
        this.autoShow = true;
        this.loadAd(activity);
    }

    /**
     * Load interstitial ad
     *
     * @param activity activity
     */
    public void loadAd(@NonNull final Activity activity) {
        // Off the main thread, the call logs an error and does nothing else.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            if (hasLoad) {
                Yodo1MasLog.e(TAG, "You have called the loadAd method, no need to call it again");
                return;
            }
            this.activity = activity;
            // Before initialization, the call registers for the initialization broadcast and
            // returns; the receiver calls loadAd again once that broadcast arrives.
            if (!Yodo1MasHelper.getInstance().isInit()) {
                IntentFilter intentFilter = new IntentFilter();
                intentFilter.addAction("action_sdk_initialized");
                LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, intentFilter);
                autoLoad = true;
                return;
            }
            autoLoad = false;
            List<Yodo1MasAdapterBase> adapterBases = Yodo1MasHelper.getInstance().getAdaptersForInterstitial();
            if (adapterBases != null && !adapterBases.isEmpty()) {
                retryAttempt = 0;
                Yodo1MasAdTimesSetting adTimesSetting = Yodo1MasHelper.getInstance().getAdTimesSetting(Yodo1Mas.AdType.Interstitial);
                if(adTimesSetting != null) {
                    cappingDayLimit = adTimesSetting.capping_day_limit;
                    pacingFrequency = adTimesSetting.pacing_frequency;
                }
                // When capping or pacing blocks the request, no adapter is loaded and the failure
                // is reported 30 seconds later; hasLoad stays false, so a retry is not rejected.
                if(!isSuitForCappingAndPacing(cappingDayLimit, pacingFrequency)){
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            reset();
                            Yodo1MasError error = new Yodo1MasError(-600205,TAG + ":{Ad requests are blocked by MAS capping/pacing feature}");
                            if (listener != null) {
                                listener.onInterstitialAdFailedToLoad(Yodo1MasInterstitialAd.this, error);
                            }
                        }
                    }, 30 * 1000);
                    return;
                }
                // Ad ids from every network are merged and sorted by AdId's own ordering, and that
                // order fixes the waterfall sequence.
                ArrayList<Yodo1MasAdapterBase.AdId> adIds = new ArrayList<>();
                for (Yodo1MasAdapterBase adapterBase : adapterBases) {
                    adIds.addAll(adapterBase.interstitialAdIds);
                }
                Collections.sort(adIds);
                // Clearing both lists keeps adapters from a previous cycle from taking part again;
                // each new adapter gets the shared callback.
                adapters.clear();
                rtcbAdapters.clear();
                for (Yodo1MasAdapterBase.AdId adId : adIds) {
                    Yodo1MasAdapterBase adapterBase = Yodo1MasHelper.getInstance().getAdapter(adId.networkName);
                    if (adapterBase != null) {
                        Yodo1MasInterstitialAdapterBase interstitialAdapterBase = adapterBase.getInterstitialAdapter(adId);
                        if (interstitialAdapterBase != null) {
                            interstitialAdapterBase.callback = callback;
                            if(Yodo1MasAdUtil.isRtcbPlacement(adId)) rtcbAdapters.add(interstitialAdapterBase);
                            else adapters.add(interstitialAdapterBase);
                        }
                    }
                }
                // When ids exist but no network yields an adapter, a config error is reported
                // after one second.
                if (adapters.size() == 0 && rtcbAdapters.size() == 0) {
                    handler.postDelayed(() -> {
                        reset();
                        if (listener != null) {
                            Yodo1MasError error = new Yodo1MasError(-600001, "Ad config error. Please clear the config cache or contact MAS support team to update it.");
                            listener.onInterstitialAdFailedToLoad(Yodo1MasInterstitialAd.this, error);
                        }
                    }, 1000);
                    return;
                }
                // The flags are set before any adapter is asked to load, so a callback that
                // arrives during those calls finds them ready.
                hasLoad = true;
                curWaterfallIndex = 0;
                rtcbResponsedNum = 0;
                requestStartTime = System.currentTimeMillis();
                // An empty group counts as finished from the start; with 3 waterfall adapters and
                // 0 parallel ones, only the waterfall result is awaited.
                isWaterfallAdRequestDone = adapters.size() == 0;
                isRtcbAdRequestDone = rtcbAdapters.size() == 0;
                // Only the first waterfall adapter loads here; the next ones are started from
                // onInterstitialAdvertError.
                Yodo1MasInterstitialAdapterBase firstInterstitialAdapterBase = adapters.isEmpty() ? null : adapters.get(curWaterfallIndex);
                if(firstInterstitialAdapterBase != null){
                    firstInterstitialAdapterBase.loadInterstitialAdvert(activity);
                }
                for (Yodo1MasInterstitialAdapterBase rtcbAdapter : rtcbAdapters) {
                    if(rtcbAdapter != null) {
                        rtcbAdapter.loadInterstitialAdvert(activity);
                    }
                }
            } else {
                // With no adapters, only a delayed failure is reported and the listener must call
                // loadAd again; the delay is 2^min(5, attempt) seconds, so attempts 1, 2 and 5+
                // wait 2, 4 and 32 s, capped at 10 attempts and counted only when a listener is
                // set.
                reset();
                Yodo1MasError error = new Yodo1MasError(-600001, "ad adapters is null");
                if (retryAttempt < 10 && listener != null) {
                    retryAttempt++;
                    long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, retryAttempt)));
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            listener.onInterstitialAdFailedToLoad(Yodo1MasInterstitialAd.this, error);
                        }
                    }, delayMillis);
                }
            }
        } else {
            Yodo1MasLog.e(TAG, "loadAd must be called on the main UI thread.");
        }
    }

    /**
     * Show interstitial ad
     *
     * @param activity activity
     */
    public void showAd(@NonNull final Activity activity) {
        this.showAd(activity, null);
    }

    /**
     * Show interstitial ad
     *
     * @param activity    activity
     * @param adPlacement adPlacement
     */
    public void showAd(@NonNull final Activity activity, String adPlacement) {
        this.showAd(activity, adPlacement, null);
    }

    /**
     * Show interstitial ad
     *
     * @param activity   activity
     * @param placement  placement
     * @param customData customData
     */
    public void showAd(@NonNull final Activity activity, String placement, String customData) {
        // Capping and pacing are checked again at show time, and a block is reported as a failure
        // to open rather than a failure to load.
        boolean isSuit = isSuitForCappingAndPacing(cappingDayLimit, pacingFrequency);
        if(!isSuit){
            Yodo1MasError error = new Yodo1MasError(-600205, TAG + ":{Ad display are blocked by MAS capping/pacing feature}");
            if (listener != null) {
                listener.onInterstitialAdFailedToOpen(this, error);
            }
            return;
        }
        // Returns silently when no load cycle has built any adapters.
        if (adapters.isEmpty() && rtcbAdapters.isEmpty()) return;
        this.adPlacement = placement;
        this.activity = activity;
        // If no winner is loaded, nothing is shown and no callback fires.
        if (winAdapter != null && winAdapter.isInterstitialAdLoaded()) {
            winAdapter.placement = adPlacement;
            winAdapter.customData = customData;
            // The revenue callback is triggered before the ad is shown, using the placement and
            // custom data just assigned.
            winAdapter.callbackPayRevenue();
            winAdapter.showInterstitialAdvertFromActivity(activity);
            // Once hasShow is set, load callbacks are ignored until reset.
            hasShow = true;
        }
    }

    /**
     * Destroy the ad
     */
    public void destroy() {
        // The adapter lists are not cleared here; the next loadAd clears and rebuilds them.
        reset();
        if (!adapters.isEmpty()) {
            for (Yodo1MasInterstitialAdapterBase adapter : adapters) {
                adapter.destroy();
            }
        }
        if (!rtcbAdapters.isEmpty()) {
            for (Yodo1MasInterstitialAdapterBase rtcbAdapter : rtcbAdapters) {
                rtcbAdapter.destroy();
            }
        }
    }

    /**
     * Returns true when both limits are zero, when nothing is stored yet, or when the stored day
     * differs from today. Otherwise both checks must pass: with capping 3 and pacing 60, two plays
     * today and the last one 30 s ago give 30000 ≤ 60000, so the call returns false.
     */
    private boolean isSuitForCappingAndPacing(double capping, double pacing) {
        boolean ret = false;
        if (capping == 0 && pacing == 0) {
            ret = true;
        } else {
            int playedNumber = 0;
            long lastPlayedTimestamp = 0;
            long nowTimestamp = System.currentTimeMillis();
            if(Yodo1MasSPUtils.getInstance(null).checkWithKey(KEY_INTER_PLAYED_NUMBER)){
                playedNumber = Yodo1MasSPUtils.getInstance(null).getInt(KEY_INTER_PLAYED_NUMBER, 0);
            }
            if (Yodo1MasSPUtils.getInstance(null).checkWithKey(KEY_INTER_LASTPLAYED_TIMESTAMP)){
                lastPlayedTimestamp = Yodo1MasSPUtils.getInstance(null).getLong(KEY_INTER_LASTPLAYED_TIMESTAMP,0);
            }
            if(playedNumber != 0 || lastPlayedTimestamp != 0) {
                // Days are compared as yyyyMMdd strings in the default time zone, so the count
                // restarts at local midnight.
                SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
                // a new day has started: reset the stored counters
                if (!simpleDateFormat.format(new Date(nowTimestamp)).equals(simpleDateFormat.format(new Date(lastPlayedTimestamp)))) {
                    Yodo1MasSPUtils.getInstance(null).putInt(KEY_INTER_PLAYED_NUMBER,0);
                    Yodo1MasSPUtils.getInstance(null).putLong(KEY_INTER_LASTPLAYED_TIMESTAMP,0);
                    ret = true;
                }else{
                    boolean suitCapping = false;
                    boolean suitPacing = false;
                    if(capping == 0 || playedNumber < capping){
                        suitCapping = true;
                    }
                    // Math.abs makes a clock moved backwards still compare the size of the gap.
                    if(pacing == 0 || Math.abs(nowTimestamp-lastPlayedTimestamp) > pacing*1000){
                        suitPacing = true;
                    }
                    if(suitCapping&&suitPacing) ret = true;
                }
            }else{
                ret = true;
            }
        }
        return ret;
    }

    /**
     * Clears only per-cycle state; adapters, retryAttempt, limits and listeners are kept. The
     * receiver is unregistered only while a wait for initialization is still pending.
     */
    private void reset() {
        if (autoLoad && activity != null) {
            LocalBroadcastManager.getInstance(activity).unregisterReceiver(broadcastReceiver);
        }
        hasLoad = false;
        autoLoad = false;
        hasShow = false;
        autoShow = false;
        curWaterfallIndex = 0;
        rtcbResponsedNum = 0;
        isWaterfallAdRequestDone = false;
        isRtcbAdRequestDone = false;
        winAdapter = null;
    }

    /**
     * Runs when an ad opens, so opens are counted rather than show calls. A new day restarts the
     * count at 1, and nothing is stored when no limits are configured.
     */
    private void updatePlayedInfo(){
        if(cappingDayLimit == 0&&pacingFrequency == 0) return;
        long nowTimestamp = System.currentTimeMillis();
        long lastPlayedTimestamp = Yodo1MasSPUtils.getInstance(null).getLong(KEY_INTER_LASTPLAYED_TIMESTAMP,0);
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMMdd");
        boolean isSameDay = simpleDateFormat.format(new Date(nowTimestamp)).equals(simpleDateFormat.format(new Date(lastPlayedTimestamp)));
        int playedCount = Yodo1MasSPUtils.getInstance(null).getInt(KEY_INTER_PLAYED_NUMBER,0);
        if(isSameDay){
            Yodo1MasSPUtils.getInstance(null).putInt(KEY_INTER_PLAYED_NUMBER,playedCount+1);
        }else{
            Yodo1MasSPUtils.getInstance(null).putInt(KEY_INTER_PLAYED_NUMBER,1);
        }
        Yodo1MasSPUtils.getInstance(null).putLong(KEY_INTER_LASTPLAYED_TIMESTAMP,nowTimestamp);
    }

    /**
     * Calls loadAd once after initialization; the autoLoad check ignores the broadcast after the
     * wait has ended.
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

    /**
     * Completion flags for each group, the chosen winner, and tracking data that accumulates
     * across the responses of one request.
     */
    private boolean isWaterfallAdRequestDone;
    private boolean isRtcbAdRequestDone;
    private Yodo1MasInterstitialAdapterBase winAdapter;
    private JSONObject adRequestJson;
    private long requestStartTime;
    /**
     * Runs after every adapter response. It picks a winner only when both groups are finished, but
     * it records tracking data for every response, passing whether the request is complete.
     */
    private void checkAdRequestProcess(Yodo1MasError error, Yodo1MasAdRequestResultInfo adRequestResultInfo) {
        boolean isAdRequestDone = isWaterfallAdRequestDone&&isRtcbAdRequestDone;
        if(isAdRequestDone){
            winAdapter = getWinAdapterLogic(rtcbAdapters, adapters);
            if (winAdapter != null) {
                retryAttempt = 0;
                if (listener != null) {
                    listener.onInterstitialAdLoaded(this);
                }
                if (autoShow) {
                    if (activity != null) {
                        // This showAd call runs the capping and pacing check again before
                        // displaying the ad.
                        showAd(activity, adPlacement);
                    }
                    autoShow = false;
                }
            } else {
                // When nothing loaded, the failure carries the last response's error, which is
                // null when that response was a load success.
                reset();
                handleLoadFailedCallback(error);
            }
        }
        adRequestJson = Yodo1MasAdRequestTrackUtil.trackAdRequest(adRequestJson, requestStartTime, adRequestResultInfo, isAdRequestDone);
    }

    /**
     * Shared by every adapter, so each method tells parallel and waterfall responses apart by the
     * adapter's ad id.
     */
    private final Yodo1MasInterstitialAdapterBase.Callback callback = new Yodo1MasInterstitialAdapterBase.Callback() {

        @Override
        public void onInterstitialAdvertLoad(Yodo1MasInterstitialAdapterBase adapter, Yodo1MasAdRequestResultInfo adRequestResultInfo) {
            if (hasShow) return;
            if(Yodo1MasAdUtil.isRtcbPlacement(adapter.getAdId())){
                // Locks on the callback object so that concurrent parallel responses count
                // correctly; with 3 parallel adapters, the third response finishes the group.
                synchronized (this){
                    rtcbResponsedNum++;
                    if(rtcbResponsedNum == rtcbAdapters.size()) isRtcbAdRequestDone = true;
                }
            }else{
                // A waterfall success ends the waterfall, and the remaining waterfall adapters are
                // never asked to load.
                isWaterfallAdRequestDone = true;
            }
            checkAdRequestProcess(null, adRequestResultInfo);
        }

        @Override
        public void onInterstitialAdvertError(Yodo1MasInterstitialAdapterBase adapter, Yodo1MasError error, Yodo1MasAdRequestResultInfo adRequestResultInfo) {
            // Code -600202 counts as a finished request. Parallel responses are counted, while
            // waterfall responses advance: with 2 waterfall adapters, an error at index 0 loads
            // index 1, and an error there gives index 2 > 1, which finishes the group.
            if (error.getCode() == -600202) {
                if(Yodo1MasAdUtil.isRtcbPlacement(adapter.getAdId())){
                    synchronized (this){
                        rtcbResponsedNum++;
                        if(rtcbResponsedNum == rtcbAdapters.size()) isRtcbAdRequestDone = true;
                    }
                }else{
                    curWaterfallIndex++;
                    if (curWaterfallIndex <= adapters.size() - 1) {
                        networkAdapterLoadAd(curWaterfallIndex);
                    } else {
                        isWaterfallAdRequestDone = true;
                    }
                }
                checkAdRequestProcess(error, adRequestResultInfo);
            }else if (error.getCode() == -600201) {
                reset();
                if (listener != null) {
                    listener.onInterstitialAdFailedToOpen(Yodo1MasInterstitialAd.this, error);
                }
            }
            // Every error, whatever its code, clears the full-screen state.
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
        }

        @Override
        public void onInterstitialAdvertOpened(Yodo1MasInterstitialAdapterBase adapter) {
            if (listener != null) {
                listener.onInterstitialAdOpened(Yodo1MasInterstitialAd.this);
            }
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, true);
            // Counting happens at open time, and only when capping or pacing is configured.
            updatePlayedInfo();
        }

        @Override
        public void onInterstitialAdvertClosed(Yodo1MasInterstitialAdapterBase adapter) {
            // Resetting on close lets the next loadAd call start a new cycle.
            reset();
            if (listener != null) {
                listener.onInterstitialAdClosed(Yodo1MasInterstitialAd.this);
            }
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
        }

        @Override
        public void onInterstitialAdvertClicked(Yodo1MasInterstitialAdapterBase adapter) {
        }

        @Override
        public void onInterstitialAdvertPayRevenue(Yodo1MasInterstitialAdapterBase adapter) {
            if(revenueListener!=null) {
                revenueListener.onInterstitialAdPayRevenue(Yodo1MasInterstitialAd.this, adapter.adValue());
            }
        }

    };

    /**
     * Loads the waterfall adapter at the given index on the UI thread, switching through the
     * activity when the callback arrives on another thread.
     */
    private void networkAdapterLoadAd(int location) {
        final Yodo1MasInterstitialAdapterBase adapter = adapters.get(location);
        if (adapter != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                adapter.loadInterstitialAdvert(activity);
            } else {
                activity.runOnUiThread(() -> adapter.loadInterstitialAdvert(activity));
            }
        }
    }

    /**
     * Without a listener, nothing is reported and retryAttempt is left unchanged.
     */
    private void handleLoadFailedCallback(Yodo1MasError error) {
        if (listener != null) {
            if (autoDelayIfLoadFail) {
                retryAttempt++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, retryAttempt)));
                handler.postDelayed(() -> listener.onInterstitialAdFailedToLoad(Yodo1MasInterstitialAd.this, error), delayMillis);
            } else {
                listener.onInterstitialAdFailedToLoad(Yodo1MasInterstitialAd.this, error);
            }
        }
    }

    /**
     * Collects loaded adapters from both lists and sorts them by price, highest first, and the top
     * one wins. Only the first two are told the result, and only if they are parallel adapters.
     * With prices of 1.5 for parallel A, 2.0 for waterfall B and 0.8 for parallel C, B wins
     * without notification, A gets notifyLoss(2.0, B's code, 102), and C is not told. A single
     * loaded adapter wins with no notification, and no loaded adapter gives null.
     */
    private Yodo1MasInterstitialAdapterBase getWinAdapterLogic(List<Yodo1MasInterstitialAdapterBase> parallelAdapters, List<Yodo1MasInterstitialAdapterBase> hierarchicalAdapters){
        Yodo1MasInterstitialAdapterBase winAdapterLogic = null;
        List<Yodo1MasInterstitialAdapterBase> eCPMAdapters = new ArrayList<>();
        if(parallelAdapters.size()>0){
            for (Yodo1MasInterstitialAdapterBase rtcbAdapter : parallelAdapters) {
                if (rtcbAdapter != null &&rtcbAdapter.isInterstitialAdLoaded()) eCPMAdapters.add(rtcbAdapter);
            }
        }
        if(hierarchicalAdapters.size()>0){
            for (Yodo1MasInterstitialAdapterBase hierarchicalAdapter : hierarchicalAdapters) {
                if (hierarchicalAdapter != null&&hierarchicalAdapter.isInterstitialAdLoaded()) eCPMAdapters.add(hierarchicalAdapter);
            }
        }
        if (eCPMAdapters.size() > 1) {
            Collections.sort(eCPMAdapters, new Comparator<Yodo1MasInterstitialAdapterBase>() {
                @Override
                public int compare(Yodo1MasInterstitialAdapterBase o1, Yodo1MasInterstitialAdapterBase o2) {
                    return Double.compare(o2.getPrice(), o1.getPrice());
                }
            });
            Yodo1MasInterstitialAdapterBase firstAdapter = eCPMAdapters.get(0);
            Yodo1MasInterstitialAdapterBase secondAdapter = eCPMAdapters.get(1);
            if (Yodo1MasAdUtil.isRtcbPlacement(firstAdapter.getAdId())) {
                firstAdapter.notifyWin(secondAdapter.getPrice(), secondAdapter.advertCode);
            }
            if (Yodo1MasAdUtil.isRtcbPlacement(secondAdapter.getAdId())) {
                secondAdapter.notifyLoss(firstAdapter.getPrice(), firstAdapter.advertCode, 102);
            }
            winAdapterLogic = firstAdapter;
        } else if(eCPMAdapters.size() == 1){
            winAdapterLogic = eCPMAdapters.get(0);
        }
        return winAdapterLogic;
    }

}
