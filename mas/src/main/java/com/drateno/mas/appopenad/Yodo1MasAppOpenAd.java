/*
 * Loads and shows an app-open ad by running two request tracks at once: a waterfall that tries
 * non-rtcb adapters one at a time in sorted order, and a group of rtcb adapters that are all
 * loaded together. loadAd builds both lists from the helper's adapters, or waits for an
 * SDK-initialized broadcast first, and every adapter reports back through the shared callback.
 * Each response updates the done flags. Once both tracks are done, checkAdRequestProcess picks the
 * highest-priced loaded adapter as winAdapter. showAd then displays winAdapter, and a close or a
 * show failure calls reset so that loadAd can run again.
 */
package com.drateno.mas.appopenad;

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
import com.drateno.mas.appopenad.ui.Yodo1MasAppOpenContainerActivity;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasAdRequestTrackUtil;
import com.drateno.mas.utils.Yodo1MasAdUtil;
import com.drateno.mas.utils.Yodo1MasSystemUtil;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

public class Yodo1MasAppOpenAd {

    private final String TAG = getClass().getSimpleName();
    private String adPlacement;
    private Activity activity;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Counts failed load rounds in a row and sets the backoff delay of 2^min(5, retryAttempt)
     * seconds; it goes back to zero when a round finds adapters or picks a winner.
     */
    private int retryAttempt;
    /**
     * When true, load-failure callbacks are delayed by the backoff instead of being sent at once.
     */
    public boolean autoDelayIfLoadFail;
    /**
     * Set while a load is waiting for the SDK-initialized broadcast; reset uses it to decide
     * whether the receiver is still registered.
     */
    private boolean autoLoad;
    private boolean autoShow;
    /**
     * Blocks a second loadAd call until reset clears it.
     */
    private boolean hasLoad;
    private boolean hasShow;
    private int orientation;
    private Yodo1MasAppOpenAdListener listener;
    private Yodo1MasAppOpenAdRevenueListener revenueListener;
    /**
     * Waterfall adapters in sorted AdId order; only the one at curWaterfallIndex is requested at a
     * time.
     */
    private final List<Yodo1MasAppOpenAdapterBase> adapters = new ArrayList<>();
    /**
     * Rtcb adapters are all requested together; rtcbResponsedNum counts their responses against
     * the size of this list.
     */
    private final List<Yodo1MasAppOpenAdapterBase> rtcbAdapters = new ArrayList<>();
    private Yodo1MasAppOpenAdapterBase currentShowAdapter;
    private int curWaterfallIndex = 0;
    private volatile int rtcbResponsedNum = 0;
    private boolean isWaterfallAdRequestDone;
    private boolean isRtcbAdRequestDone;
    /**
     * The highest-priced loaded adapter from the finished round; it stays null until both tracks
     * are done, and reset sets it back to null.
     */
    private Yodo1MasAppOpenAdapterBase winAdapter;
    /**
     * Tracking record that is passed back into trackAdRequest on each response, timed from
     * requestStartTime.
     */
    private JSONObject adRequestJson;
    private long requestStartTime;

    private Yodo1MasAppOpenAd() {
    }

    /**
     * Returns the shared instance, which the JVM creates the first time HelperHolder is accessed.
     */
    public static Yodo1MasAppOpenAd getInstance() {
        return Yodo1MasAppOpenAd.HelperHolder.helper;
    }

    public static final class HelperHolder {

        @SuppressLint("StaticFieldLeak")
        public static final Yodo1MasAppOpenAd helper = new Yodo1MasAppOpenAd();

        private HelperHolder() {
        }
    }

    /**
     * Creates a separate instance with its own adapter lists and state, apart from the shared one
     * returned by getInstance.
     */
    public Yodo1MasAppOpenAd(String adPlacement) {
        this.adPlacement = adPlacement;
    }


    private Yodo1MasAppOpenAdapterBase getCurrentAppOpenAdapter() {
        return currentShowAdapter;
    }

    private int getOrientation() {
        return orientation;
    }

    /**
     * In the area that isAreaGP reports, the adapter shows from the given activity; otherwise a
     * container activity is started. sendBroadcastByAction uses the same check, so its broadcasts
     * go out only in the container case.
     */
    private void showAdByArea(@NonNull Activity activity, @NonNull Yodo1MasAppOpenAdapterBase adapter) {
        if (Yodo1MasUtils.isAreaGP(activity)) {
            adapter.showAppOpenAdvertFromActivity(activity);
        } else {
            activity.startActivity(new Intent(activity, Yodo1MasAppOpenContainerActivity.class));
        }
    }

    /**
     * Returns to the pre-load state so loadAd can start a new round; the receiver is unregistered
     * only while a deferred load is still pending. The adapter lists and retryAttempt are kept.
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
     * Does nothing in the isAreaGP area or when there is no current activity; the broadcast is
     * sent on the UI thread and carries the action in the adAction extra.
     */
    private void sendBroadcastByAction(Yodo1MasBroadcastAdAction action) {
        if (Yodo1MasUtils.isAreaGP(Yodo1MasHelper.getInstance().getApplication())) {
            return;
        }
        Activity currentActivity = Yodo1MasHelper.getInstance().getCurrentActivity();
        if (currentActivity == null) {
            return;
        }
        currentActivity.runOnUiThread(() -> {
            Intent intent = new Intent("action_appopenad_callback");
            intent.putExtra("adAction", action);
            LocalBroadcastManager.getInstance(currentActivity).sendBroadcast(intent);
        });
    }

    /**
     * Runs after every adapter response. Nothing is decided until both tracks are done. Then a
     * winner triggers onAppOpenAdLoaded and any pending auto-show, while no winner resets and
     * reports e. Example: the waterfall fills first while two of three rtcb adapters are still
     * pending, so only the tracking call runs. Tracking runs on every response, with isDone
     * marking the last one.
     */
    private void checkAdRequestProcess(Yodo1MasError e, Yodo1MasAdRequestResultInfo info) {
        boolean isDone = isWaterfallAdRequestDone && isRtcbAdRequestDone;
        if (isDone) {
            winAdapter = getWinAdapterLogic(rtcbAdapters, adapters);
            if (winAdapter != null) {
                retryAttempt = 0;
                if (listener != null) {
                    listener.onAppOpenAdLoaded(this);
                }
                // autoShow is cleared after one use, so a later load does not show on its own.
                if (autoShow) {
                    if (activity != null) {
                        showAd(activity, adPlacement);
                    }
                    autoShow = false;
                }
            } else {
                reset();
                handleLoadFailedCallback(e);
            }
        }

        adRequestJson = Yodo1MasAdRequestTrackUtil.trackAdRequest(adRequestJson, requestStartTime, info, isDone);
    }

    /**
     * Loads the waterfall adapter at index on the main thread, going through runOnUiThread when
     * the calling callback is on another thread; it uses the activity stored by loadAd.
     */
    private void networkAdapterLoadAd(int index) {
        Yodo1MasAppOpenAdapterBase adapter = adapters.get(index);
        if (adapter != null) {
            if (Looper.myLooper() == Looper.getMainLooper()) {
                adapter.loadAppOpenAdvert(activity);
            } else {
                activity.runOnUiThread(() -> adapter.loadAppOpenAdvert(activity));
            }
        }
    }

    /**
     * Without a listener nothing is scheduled. With autoDelayIfLoadFail, the callback waits
     * 2^min(5, retryAttempt) seconds: attempts 1, 2 and 3 wait 2, 4 and 8 seconds, and attempt 5
     * and later wait 32.
     */
    private void handleLoadFailedCallback(Yodo1MasError error) {
        if (listener == null) {
            return;
        }
        if (autoDelayIfLoadFail) {
            // exponential backoff, capped at 2^5 seconds
            retryAttempt++;
            long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, retryAttempt)));
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    listener.onAppOpenAdFailedToLoad(Yodo1MasAppOpenAd.this, error);
                }
            }, delayMillis);
        } else {
            listener.onAppOpenAdFailedToLoad(Yodo1MasAppOpenAd.this, error);
        }
    }

    /**
     * Collects the loaded adapters, rtcb first, and returns null or the single adapter when at
     * most one has loaded. Otherwise the list is sorted by price, highest first. Collections.sort
     * is stable, so on equal prices rtcb adapters stay ahead of waterfall ones. Example: rtcb A at
     * 1.2 and waterfall B at 0.8 both loaded, so A wins and gets notifyWin(0.8, B's code), and B
     * gets no loss notice.
     */
    private Yodo1MasAppOpenAdapterBase getWinAdapterLogic(List<Yodo1MasAppOpenAdapterBase> rtcbList, List<Yodo1MasAppOpenAdapterBase> waterfallList) {
        List<Yodo1MasAppOpenAdapterBase> loadedList = new ArrayList<>();
        if (rtcbList.size() > 0) {
            for (Yodo1MasAppOpenAdapterBase adapter : rtcbList) {
                if (adapter != null && adapter.isAppOpenAdLoaded()) {
                    loadedList.add(adapter);
                }
            }
        }
        if (waterfallList.size() > 0) {
            for (Yodo1MasAppOpenAdapterBase adapter : waterfallList) {
                if (adapter != null && adapter.isAppOpenAdLoaded()) {
                    loadedList.add(adapter);
                }
            }
        }
        if (loadedList.size() <= 1) {
            return loadedList.size() == 1 ? loadedList.get(0) : null;
        }
        // highest price first
        Collections.sort(loadedList, new Comparator<Yodo1MasAppOpenAdapterBase>() {
            @Override
            public int compare(Yodo1MasAppOpenAdapterBase adapter1, Yodo1MasAppOpenAdapterBase adapter2) {
                return Double.compare(adapter2.getPrice(), adapter1.getPrice());
            }
        });
        Yodo1MasAppOpenAdapterBase winAdapter = loadedList.get(0);
        Yodo1MasAppOpenAdapterBase lossAdapter = loadedList.get(1);

        // Only the top two ads are compared. An rtcb winner learns the runner-up price, and an
        // rtcb runner-up learns the winning price.
        if (Yodo1MasAdUtil.isRtcbPlacement(winAdapter.getAdId())) {
            winAdapter.notifyWin(lossAdapter.getPrice(), lossAdapter.advertCode);
        }
        if (Yodo1MasAdUtil.isRtcbPlacement(lossAdapter.getAdId())) {
            lossAdapter.notifyLoss(winAdapter.getPrice(), winAdapter.advertCode, 102);
        }
        return winAdapter;
    }

    public void setAdListener(Yodo1MasAppOpenAdListener listener) {
        this.listener = listener;
    }

    /**
     * A non-null listener also turns on revenue reporting for the AppOpen ad type; passing null
     * makes no analytics call.
     */
    public void setAdRevenueListener(Yodo1MasAppOpenAdRevenueListener listener) {
        revenueListener = listener;
        if (listener != null) {
            Yodo1MasDataAnalytics.setRevenueReportByAdType(Yodo1Mas.AdType.AppOpen);
        }
    }

    /**
     * True only after a round has picked a winner that still reports a loaded ad.
     */
    public boolean isLoaded() {
        return winAdapter != null && winAdapter.isAppOpenAdLoaded();
    }

    public void loadAndShowAd(@NonNull Activity activity) {
        loadAndShowAd(activity, null);
    }


    /**
     * Sets autoShow so checkAdRequestProcess shows the winner as soon as the round ends. If loadAd
     * returns early because a round is already running, that round's winner is shown.
     */
    public void loadAndShowAd(@NonNull Activity activity, String placement) {
        adPlacement = placement;

        autoShow = true;
        loadAd(activity);
    }

    /**
     * Must run on the main thread, once per round. If the SDK is not initialized yet, it registers
     * for the initialized broadcast and returns, and the receiver calls it again later. Otherwise
     * it gathers every app-open AdId, sorts the ids, splits the resulting adapters into rtcb and
     * waterfall lists, and starts the first waterfall adapter together with every rtcb adapter.
     */
    public void loadAd(@NonNull Activity activity) {
        if (!(Looper.myLooper() == Looper.getMainLooper())) {
            Yodo1MasLog.e(TAG, "loadAd must be called on the main UI thread.");
            return;
        }

        if (hasLoad) {
            Yodo1MasLog.e(TAG, "You have called the loadAd method, no need to call it again");
            return;
        }

        this.activity = activity;
        if (!Yodo1MasHelper.getInstance().isInit()) {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("action_sdk_initialized");
            LocalBroadcastManager.getInstance(activity).registerReceiver(broadcastReceiver, intentFilter);
            autoLoad = true;
            return;
        }
        autoLoad = false;

        List<Yodo1MasAdapterBase> adapterList = Yodo1MasHelper.getInstance().getAdaptersForAppOpenAd();
        // With no adapters, the failure is reported after the backoff delay, but only for the
        // first ten attempts in a row and only when a listener is set. Example: the tenth attempt
        // waits 32 seconds, and the eleventh gets no callback at all.
        if (adapterList == null || adapterList.isEmpty()) {
            reset();
            Yodo1MasError error = new Yodo1MasError(-600001, "ad adapters is null");
            if (retryAttempt < 10 && this.listener != null) {
                retryAttempt++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, retryAttempt)));
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onAppOpenAdFailedToLoad(Yodo1MasAppOpenAd.this, error);
                    }
                }, delayMillis);
            }
            return;
        }
        retryAttempt = 0;

        List<Yodo1MasAdapterBase.AdId> adIds = new ArrayList<>();
        for (Yodo1MasAdapterBase yodo1MasAdapterBase : adapterList) {
            adIds.addAll(yodo1MasAdapterBase.appOpenAdIds);
        }
        // The sort fixes the waterfall order, because the adapters list is filled in this order;
        // the order comes from AdId's own comparison.
        Collections.sort(adIds);
        adapters.clear();
        rtcbAdapters.clear();

        for (Yodo1MasAdapterBase.AdId adId : adIds) {
            Yodo1MasAdapterBase adapterBase = Yodo1MasHelper.getInstance().getAdapter(adId.networkName);
            if (adapterBase != null) {
                Yodo1MasAppOpenAdapterBase adapter = adapterBase.getAppOpenAdapter(adId);
                if (adapter != null) {
                    // Every adapter reports through the shared callback, which routes each result
                    // with isRtcbPlacement in the same way as this split.
                    adapter.callback = callback;
                    if (Yodo1MasAdUtil.isRtcbPlacement(adId)) {
                        rtcbAdapters.add(adapter);
                    } else {
                        adapters.add(adapter);
                    }
                }
            }
        }

        // No usable adapter was built from the configured ids, so reset and the failure callback
        // are posted to run one second later.
        if (adapters.size() == 0 && rtcbAdapters.size() == 0) {
            handler.postDelayed(() -> {
                reset();
                if (listener != null) {
                    Yodo1MasError error = new Yodo1MasError(-600001, "Ad config error. Please clear the config cache or contact MAS support team to update it.");
                    listener.onAppOpenAdFailedToLoad(this, error);
                }
            }, 1000);
            return;
        }

        hasLoad = true;
        curWaterfallIndex = 0;
        rtcbResponsedNum = 0;
        requestStartTime = System.currentTimeMillis();
        // A track with no adapters counts as done at once, so the round can finish on the other
        // track alone.
        isWaterfallAdRequestDone = adapters.size() == 0;
        isRtcbAdRequestDone = rtcbAdapters.size() == 0;
        Yodo1MasAppOpenAdapterBase waterfallAdapter = adapters.isEmpty() ? null : adapters.get(curWaterfallIndex);
        orientation = Yodo1MasSystemUtil.getCurOrientation(activity);

        if (waterfallAdapter != null) {
            waterfallAdapter.loadAppOpenAdvert(activity);
        }
        for (Yodo1MasAppOpenAdapterBase rtcbAdapter : rtcbAdapters) {
            if (rtcbAdapter != null) {
                rtcbAdapter.loadAppOpenAdvert(activity);
            }
        }
    }

    public void showAd(@NonNull Activity activity) {
        showAd(activity, null);
    }

    public void showAd(@NonNull Activity activity, String placement) {
        showAd(activity, placement, null);
    }

    /**
     * Returns without effect when there are no adapter lists or no loaded winner, and reports
     * failed-to-open when another full-screen ad is showing. Otherwise it tags the winner with
     * placement and customData, records it as currentShowAdapter, calls callbackPayRevenue before
     * the display, and shows it by area.
     */
    public void showAd(@NonNull Activity activity, String placement, String customData) {
        if (adapters.isEmpty() && rtcbAdapters.isEmpty()) {
            return;
        }

        if (Yodo1MasHelper.getInstance().isFullScreenAdShowing()) {
            if (listener != null) {
                Yodo1MasError error = new Yodo1MasError(-600201, "Another full-screen ad is being shown. Please try again after some time.");
                listener.onAppOpenAdFailedToOpen(this, error);
            }
            return;
        }

        adPlacement = placement;
        this.activity = activity;

        if (winAdapter != null && winAdapter.isAppOpenAdLoaded()) {
            winAdapter.placement = adPlacement;
            winAdapter.customData = customData;
            currentShowAdapter = winAdapter;
            winAdapter.callbackPayRevenue();
            showAdByArea(activity, winAdapter);
            // While hasShow is set, the callback ignores late load responses; a close or a show
            // failure clears it through reset.
            hasShow = true;
        }
    }

    /**
     * Resets state and destroys every adapter in both lists; the lists keep their entries until
     * the next loadAd clears them.
     */
    public void destroy() {
        reset();
        if (!adapters.isEmpty()) {
            for (Yodo1MasAppOpenAdapterBase appOpenAdapterBase : adapters) {
                appOpenAdapterBase.destroy();
            }
        }
        if (!rtcbAdapters.isEmpty()) {
            for (Yodo1MasAppOpenAdapterBase appOpenAdapterBase : rtcbAdapters) {
                appOpenAdapterBase.destroy();
            }
        }
    }

    /**
     * Fires on the SDK-initialized broadcast. It acts only while a deferred load is pending, calls
     * loadAd again with the stored activity, and then unregisters itself.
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
     * Shared by all adapters of a round. Load and error results move the two tracks forward, and
     * show events go on to the listener, the local broadcasts and the helper's full-screen state.
     */
    private final Yodo1MasAppOpenAdapterBase.Callback callback = new Yodo1MasAppOpenAdapterBase.Callback() {
        @Override
        public void onAppOpenAdvertLoad(Yodo1MasAppOpenAdapterBase adapter, Yodo1MasAdRequestResultInfo info) {
            // After a show, load responses are dropped and neither track moves forward.
            if (hasShow) {
                return;
            }
            if (Yodo1MasAdUtil.isRtcbPlacement(adapter.getAdId())) {
                // The rtcb track is done when successes and failures together reach the number of
                // rtcb adapters; for example, three rtcb adapters finish on the third response.
                synchronized (this) {
                    rtcbResponsedNum++;
                    if (rtcbResponsedNum == rtcbAdapters.size()) {
                        isRtcbAdRequestDone = true;
                    }
                }
            } else {
                // One waterfall fill ends that track at once, and later waterfall adapters are
                // never requested.
                isWaterfallAdRequestDone = true;
            }

            checkAdRequestProcess(null, info);
        }

        @Override
        public void onAppOpenAdvertClicked(Yodo1MasAppOpenAdapterBase adapter) {

        }

        @Override
        public void onAppOpenAdvertError(Yodo1MasAppOpenAdapterBase adapter, Yodo1MasError e, Yodo1MasAdRequestResultInfo info) {
            int errorCode = e.getCode();
            // -600202 is handled as a load failure. It counts toward the rtcb total, or it moves
            // the waterfall to its next adapter and ends the track after the last one. Example:
            // with two waterfall adapters, a failure at index 1 gives index 2, which is past the
            // end, so the track is done.
            if (errorCode == -600202) {
                if (Yodo1MasAdUtil.isRtcbPlacement(adapter.getAdId())) {
                    synchronized (this) {
                        rtcbResponsedNum++;
                        if (rtcbResponsedNum == rtcbAdapters.size()) {
                            isRtcbAdRequestDone = true;
                        }
                    }
                } else {
                    curWaterfallIndex++;
                    if (curWaterfallIndex <= adapters.size() - 1) {
                        networkAdapterLoadAd(curWaterfallIndex);
                    } else {
                        isWaterfallAdRequestDone = true;
                    }
                }
                checkAdRequestProcess(e, info);
            } else if (errorCode == -600201) {
                sendBroadcastByAction(Yodo1MasBroadcastAdAction.AD_SHOW_FAIL);
                reset();
                if (listener != null) {
                    listener.onAppOpenAdFailedToOpen(Yodo1MasAppOpenAd.this, e);
                }
            }
            // Every error, whatever its code, tells the helper that no full-screen ad is showing.
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
        }

        @Override
        public void onAppOpenAdvertOpened(Yodo1MasAppOpenAdapterBase adapter) {
            sendBroadcastByAction(Yodo1MasBroadcastAdAction.AD_OPENED);
            if (listener != null) {
                listener.onAppOpenAdOpened(Yodo1MasAppOpenAd.this);
            }
            // Tells the helper that a full-screen ad is up; showAd checks isFullScreenAdShowing
            // before every show.
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, true);
        }

        @Override
        public void onAppOpenAdvertClosed(Yodo1MasAppOpenAdapterBase adapter) {
            sendBroadcastByAction(Yodo1MasBroadcastAdAction.AD_CLOSED);
            // Resetting after a close clears hasShow and hasLoad, so the next loadAd starts a
            // fresh round.
            reset();
            if (listener != null) {
                listener.onAppOpenAdClosed(Yodo1MasAppOpenAd.this);
            }
            Yodo1MasHelper.getInstance().updateFullScreenAdState(activity, false);
        }

        @Override
        public void onAppOpenAdvertPayRevenue(Yodo1MasAppOpenAdapterBase adapter) {
            if (revenueListener != null) {
                revenueListener.onAppOpenAdPayRevenue(Yodo1MasAppOpenAd.this, adapter.adValue());
            }
        }
    };
}
