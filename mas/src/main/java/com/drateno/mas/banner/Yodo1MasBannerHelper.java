/*
 * Loads banner ads through several mediation adapters per banner config, shows the highest-priced
 * loaded adapter's view inside the config's container, and forwards adapter events to the config's
 * listeners. loadBannerAd registers a config, filters the available banner adapters by size and
 * multi-banner support, starts each adapter loading and schedules a repeating refresh. When every
 * adapter's load finishes, checkingAllAdvertAdapterState hands over to refreshBanner, which picks
 * the price winner and swaps its view in. Each refresh tick runs on the UI thread: it shows the
 * winner of the last round, dismisses the other adapters and reloads them. Configs are kept across
 * calls in bannerConfigSet (for reloads and resets) and existSet (configs that received adapters);
 * destroy removes a config from both.
 */
package com.drateno.mas.banner;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.error.Yodo1MasNetworkError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.helper.Yodo1MasAdConfigCheckHelper;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasBannerConfig;
import com.drateno.mas.utils.Yodo1MasBannerUtil;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

public class Yodo1MasBannerHelper {

    /**
     * Holds configs that passed every filter in loadBannerAd and received an adapter list; destroy
     * removes them again.
     */
    public Set<Yodo1MasBannerConfig> existSet = new HashSet<>();

    private static Yodo1MasBannerHelper helper;
    /**
     * Every config passed to loadBannerAd, in insertion order, until destroy removes it. It is
     * created lazily on the first load, so it stays null until then.
     */
    private Set<Yodo1MasBannerConfig> bannerConfigSet;
    private static final String TAG = "[Yodo1MasBannerHelper]";
    /**
     * Set to true when a load arrives before the shared helper has finished init; inside this
     * class only the setter clears it.
     */
    private boolean keepCheckingV2 = false;

    private Yodo1MasBannerHelper() {
    }

    /**
     * Lazy singleton with double-checked locking; the lock is the shared helper's Class object
     * rather than this class.
     */
    public static Yodo1MasBannerHelper getInstance() {
        if (helper == null) {
            synchronized (Yodo1MasHelper.class) {
                if (helper == null) {
                    helper = new Yodo1MasBannerHelper();
                }
            }
        }
        return helper;
    }


    /**
     * Starts a load on each adapter of the config after copying placement and customData onto it.
     * On a refresh tick, the adapter currently shown is skipped and keeps its loaded ad. The
     * callbacks created here share this call's errorSet, so failures are counted per round.
     */
    private void loadBannerAd_(Yodo1MasBannerConfig bannerConfig, boolean isFromTimeTask) {
        Yodo1MasLog.d(TAG, "loadBannerAd_: isFromTimeTask: " + isFromTimeTask);
        List<Yodo1MasBannerAdapterBase> bannerAdapters = bannerConfig.bannerAdapters;
        if (bannerAdapters == null || bannerAdapters.size() == 0) return;
        // Collects distinct failing adapters that are not being shown. When it reaches the adapter
        // count and no refresh has happened yet, one load-failed event with -600202 is sent.
        // Example: with 3 adapters, 2 failures send nothing; the third sends the event and the set
        // is cleared.
        Set<Yodo1MasBannerAdapterBase> errorSet = new HashSet<>();
        for (Yodo1MasBannerAdapterBase bannerAdapter : bannerAdapters) {
            if (isFromTimeTask) {
                if (bannerConfig.curShowBannerAdapter != null && bannerConfig.curShowBannerAdapter.equals(bannerAdapter)) {
                    continue;
                }
            }
            bannerAdapter.placement = bannerConfig.placement;
            bannerAdapter.customData = bannerConfig.customData;
            bannerAdapter.loadBannerAdvert(bannerConfig, new Yodo1MasBannerAdapterBase.AdvertCallback() {

                @Override
                public void onAdvertEvent(@NonNull Yodo1MasBannerAdapterBase adapter, @NonNull Yodo1MasAdEvent event, @Nullable Yodo1MasNetworkError error) {
                    switch (event.getCode()) {
                        case Yodo1MasAdEvent.CODE_LOADED: {
                            // A load is reported immediately only for the adapter already on
                            // screen; other loads surface through refreshBanner once the whole
                            // round has settled.
                            if (bannerConfig.curShowBannerAdapter != null && adapter.equals(bannerConfig.curShowBannerAdapter)) {
                                callbackWithEvent(bannerConfig, event);
                            }
                            break;
                        }
                        case Yodo1MasAdEvent.CODE_ERROR:
                        case Yodo1MasAdEvent.CODE_LOAD_FAILED:
                        case Yodo1MasAdEvent.CODE_OPEN_FAILED: {
                            if (bannerConfig.curShowBannerAdapter != null && bannerConfig.curShowBannerAdapter.equals(adapter)) {
                                Yodo1MasError adError = event.getError();
                                // The two checks are independent, so one event can trigger both
                                // callbacks. Example: CODE_LOAD_FAILED carrying error -600201
                                // sends load-failed and then CODE_ERROR, which the listener
                                // receives as failed-to-open.
                                if (event.getCode() == Yodo1MasAdEvent.CODE_LOAD_FAILED || (adError != null && adError.getCode() == -600202)) {
                                    callbackWithErrorEvent(bannerConfig, Yodo1MasAdEvent.CODE_LOAD_FAILED, adError);
                                }
                                if (event.getCode() == Yodo1MasAdEvent.CODE_OPEN_FAILED || (adError != null && adError.getCode() == -600201)) {
                                    callbackWithErrorEvent(bannerConfig, Yodo1MasAdEvent.CODE_ERROR, adError);
                                }
                            } else {
                                errorSet.add(adapter);
                                if (errorSet.size() == bannerAdapters.size()) {
                                    // refreshBanner sets refreshAction, and no code here sets it
                                    // back, so after the first refresh (including a timer one)
                                    // this aggregate failure is no longer reported.
                                    if (!bannerConfig.refreshAction) {
                                        callbackWithErrorEvent(bannerConfig, Yodo1MasAdEvent.CODE_LOAD_FAILED, -600202, "");
                                        errorSet.clear();
                                    }
                                }
                            }
                            break;
                        }
                        // Revenue from any adapter is passed on, but callbackWithEvent forwards it
                        // only while an adapter is shown, using that shown adapter's adValue.
                        case Yodo1MasAdEvent.CODE_PAY_REVENUE: {
                            callbackWithEvent(bannerConfig, event);
                            break;
                        }
                        default:
                            break;
                    }
                }
            }, new Yodo1MasBannerAdapterBase.AdvertAdapterCallback() {
                @Override
                public void onLoadFinished(Yodo1MasBannerConfig bannerConfig, @NonNull Yodo1MasBannerAdapterBase adapter) {
                    super.onLoadFinished(bannerConfig, adapter);
                    // Each finished adapter triggers a check of whether the whole round is done;
                    // only the last one to finish leads to refreshBanner.
                    checkingAllAdvertAdapterState(bannerConfig, adapter);
                }
            });
        }
    }

    /**
     * Dismisses every adapter's banner, optionally empties the container, then forgets the shown
     * adapter, the adapter list and the target price. Later refreshes and state checks find no
     * adapters until loadBannerAd assigns a new list.
     */
    private void resetYodo1MasBannerAdView(Yodo1MasBannerConfig bannerConfig, boolean isRemoveAllViews) {
        if (bannerConfig == null) return;
        dismissBannerAdvertByConfig(bannerConfig, false);
        if (isRemoveAllViews) {
            FrameLayout yodo1MasAdView = bannerConfig.bannerAdView;
            if (yodo1MasAdView != null) {
                yodo1MasAdView.removeAllViews();
            }
        }
        bannerConfig.curShowBannerAdapter = null;
        List<Yodo1MasBannerAdapterBase> bannerAdapters = bannerConfig.bannerAdapters;
        if (bannerAdapters != null) {
            bannerAdapters.clear();
        }
        bannerConfig.targetPrice = 0;
    }

    /**
     * With isFillResult true the shown adapter is kept. Refresh ticks use this after refreshBanner
     * has chosen the winner, so only the losers are dismissed. Null entries are skipped.
     */
    private void dismissBannerAdvertByConfig(Yodo1MasBannerConfig bannerConfig, boolean isFillResult) {
        if (bannerConfig == null) return;
        List<Yodo1MasBannerAdapterBase> bannerAdapters = bannerConfig.bannerAdapters;
        if (bannerAdapters == null) return;
        for (Yodo1MasBannerAdapterBase bannerAdapter : bannerAdapters) {
            if (isFillResult) {
                if (bannerConfig.curShowBannerAdapter != null && bannerConfig.curShowBannerAdapter.equals(bannerAdapter)) {
                    continue;
                }
            }
            if (bannerAdapter == null) continue;
            bannerAdapter.dismissBannerAdvert(true);
        }
    }

    /**
     * The util picks the winner from the adapters' prices. A new winner is swapped in, and LOADED
     * is reported only when nothing was shown before, so onBannerAdLoaded arrives before the view
     * is attached. When the winner is already shown, or there is none, the listener gets
     * load-failed -600202 while the existing view stays in place.
     */
    private void refreshBanner(Yodo1MasBannerConfig bannerConfig) {
        bannerConfig.refreshAction = true;
        List<Yodo1MasBannerAdapterBase> bannerAdapters = bannerConfig.bannerAdapters;
        if (bannerAdapters == null) return;
        boolean isCallback = false;
        Yodo1MasBannerAdapterBase bestSuitableAdapter = Yodo1MasBannerUtil.getPriceWinAdapter(bannerAdapters);
        Yodo1MasLog.d(TAG, "refreshBanner: bestSuitableAdapter: " + bestSuitableAdapter);
        if (bestSuitableAdapter != null) {
            if (bestSuitableAdapter.equals(bannerConfig.curShowBannerAdapter)) {
                isCallback = false;
            } else {
                if (bannerConfig.curShowBannerAdapter == null) {
                    callbackWithEvent(bannerConfig, Yodo1MasAdEvent.CODE_LOADED);
                }
                handleBannerView(bannerConfig, bestSuitableAdapter);
                isCallback = true;
            }
        }
        if (!isCallback) {
            callbackWithErrorEvent(bannerConfig, Yodo1MasAdEvent.CODE_LOAD_FAILED, -600202, "");
        }
    }

    /**
     * Nothing happens if the container, the adapter or its view is null, or if the adapter is
     * already shown. Otherwise the adapter's view replaces whatever the container held, sized for
     * the config's banner size using the current activity.
     */
    private void handleBannerView(Yodo1MasBannerConfig bannerConfig, Yodo1MasBannerAdapterBase bannerAdapterBase) {
        if (bannerConfig == null) return;
        FrameLayout yodo1MasBannerAdView = bannerConfig.bannerAdView;
        View adView;

        if (yodo1MasBannerAdView == null) return;
        if (bannerAdapterBase == null) return;
        if (bannerConfig.curShowBannerAdapter != null && bannerConfig.curShowBannerAdapter.equals(bannerAdapterBase))
            return;
        //这里将banner的布局的父类删除，子view去掉，并更换新的子view
        if ((adView = bannerAdapterBase.getBannerView()) == null) return;

        // Android's addView throws IllegalStateException for a child that still has a parent, so
        // the view is detached from any earlier container first.
        if (adView.getParent() instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) adView.getParent();
            parent.removeView(adView);
        }

        yodo1MasBannerAdView.removeAllViews();
        adView.setLayoutParams(Yodo1MasBannerUtil.getLayoutParamsByBannerSize(Yodo1MasHelper.getInstance().getCurrentActivity(), bannerConfig.size, adView.getLayoutParams()));
        yodo1MasBannerAdView.addView(adView);

        //第一次展示且可见时，回调打开事件
        if (bannerConfig.curShowBannerAdapter == null) {
            // curShowBannerAdapter is set below whether or not this fires, so if the container is
            // hidden at the first show, later swaps never report opened for this config.
            if (yodo1MasBannerAdView.getVisibility() == View.VISIBLE) {
                callbackWithEvent(bannerConfig, Yodo1MasAdEvent.CODE_OPENED);
            }
        }
        // Assigned last because the checks above use a null value to detect the first show.
        bannerConfig.curShowBannerAdapter = bannerAdapterBase;
    }

    /**
     * Ignored once a refresh has happened, so after that only the timer picks winners. A round is
     * done when every adapter is LOADED or FAILED. Example: LOADED, FAILED, LOADING is not done;
     * when the third fails, refreshBanner runs.
     */
    private void checkingAllAdvertAdapterState(Yodo1MasBannerConfig bannerConfig, Yodo1MasBannerAdapterBase bannerAdapter) {
        if (bannerConfig == null) return;
        if (bannerConfig.refreshAction) return;
        if (bannerAdapter != null) {
            Yodo1MasLog.d(TAG, "checkingAllAdvertAdapterState: bannerAdapter:" + bannerAdapter + " state:" + bannerAdapter.getAdvertAdapterState().name());
        }
        List<Yodo1MasBannerAdapterBase> bannerAdapters = bannerConfig.bannerAdapters;
        if (bannerAdapters == null || bannerAdapters.size() == 0) {
            return;
        }
        boolean isAllAdapterDone = true;
        for (Yodo1MasBannerAdapterBase adapter : bannerAdapters) {
            Yodo1MasBannerAdapterBase.AdvertAdapterState advertAdapterState = adapter.getAdvertAdapterState();
            if (advertAdapterState != Yodo1MasBannerAdapterBase.AdvertAdapterState.LOADED && advertAdapterState != Yodo1MasBannerAdapterBase.AdvertAdapterState.FAILED) {
                isAllAdapterDone = false;
                break;
            }
        }
        Yodo1MasLog.d(TAG, "checkingAllAdvertAdapterState: isAllAdapterDone:" + isAllAdapterDone);
        if (isAllAdapterDone) {
            refreshBanner(bannerConfig);
        }
    }

    /**
     * Sends a failure report after a delay, at most 10 times per config; calls without a listener
     * are dropped and not counted. Nothing is reloaded here. The Runnable is posted to the
     * container view, so the report runs on that view's thread.
     */
    private void limitAndDelayCallbackWithErrorEvent(Yodo1MasBannerConfig bannerConfig, int eventCode, int errorCode, String errorMsg) {

        if (bannerConfig == null) return;
        if (bannerConfig.retryAttempt >= 10) return;
        if (bannerConfig.listener == null) return;

        bannerConfig.retryAttempt = bannerConfig.retryAttempt + 1;
        // Delay is 2^min(5, attempt) seconds: attempts 1 to 5 wait 2, 4, 8, 16 and 32 s, and
        // attempts 6 to 10 wait 32 s each.
        long retryDelay = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, bannerConfig.retryAttempt)));
        FrameLayout root = bannerConfig.bannerAdView;

        root.postDelayed(new Runnable() {
            @Override
            public void run() {
                callbackWithErrorEvent(bannerConfig, eventCode, errorCode, errorMsg);
            }
        }, retryDelay);
    }

    /**
     * These overloads wrap a code, or an existing error, into a banner-typed event, and all of
     * them end in the dispatcher below.
     */
    private void callbackWithErrorEvent(Yodo1MasBannerConfig bannerConfig, int eventCode, int errorCode, String errorMsg) {
        Yodo1MasError error = new Yodo1MasError(errorCode, errorMsg);
        callbackWithEvent(bannerConfig, new Yodo1MasAdEvent(eventCode, Yodo1Mas.AdType.Banner, error));
    }

    private void callbackWithErrorEvent(Yodo1MasBannerConfig bannerConfig, int eventCode, Yodo1MasError error) {
        callbackWithEvent(bannerConfig, new Yodo1MasAdEvent(eventCode, Yodo1Mas.AdType.Banner, error));
    }

    private void callbackWithEvent(Yodo1MasBannerConfig bannerConfig, int eventCode) {
        callbackWithEvent(bannerConfig, new Yodo1MasAdEvent(eventCode, Yodo1Mas.AdType.Banner));
    }

    /**
     * Maps event codes to listener methods; CODE_ERROR becomes onBannerAdFailedToOpen and unlisted
     * codes are dropped. Nothing is delivered without a config and listener, not even revenue,
     * whose listener is checked only inside.
     */
    private void callbackWithEvent(Yodo1MasBannerConfig bannerConfig, Yodo1MasAdEvent adEvent) {
        if (bannerConfig != null && bannerConfig.listener != null) {
            Yodo1MasBannerAdView adView = bannerConfig.bannerAdView;
            switch (adEvent.getCode()) {
                case Yodo1MasAdEvent.CODE_OPENED: {
                    bannerConfig.listener.onBannerAdOpened(adView);
                    break;
                }
                case Yodo1MasAdEvent.CODE_CLOSED: {
                    bannerConfig.listener.onBannerAdClosed(adView);
                    break;
                }
                case Yodo1MasAdEvent.CODE_LOADED: {
                    bannerConfig.listener.onBannerAdLoaded(adView);
                    break;
                }
                case Yodo1MasAdEvent.CODE_LOAD_FAILED: {
                    bannerConfig.listener.onBannerAdFailedToLoad(adView, adEvent.getError());
                    break;
                }
                case Yodo1MasAdEvent.CODE_ERROR: {
                    bannerConfig.listener.onBannerAdFailedToOpen(adView, adEvent.getError());
                    break;
                }
                case Yodo1MasAdEvent.CODE_PAY_REVENUE: {
                    if (bannerConfig.revenueListener != null && bannerConfig.curShowBannerAdapter != null) {
                        bannerConfig.revenueListener.onBannerAdPayRevenue(adView, bannerConfig.curShowBannerAdapter.adValue());
                    }
                    break;
                }
                default:
                    break;
            }
        }
    }

    public boolean isKeepCheckingV2() {
        return keepCheckingV2;
    }

    public void setKeepCheckingV2(boolean keepCheckingV2) {
        this.keepCheckingV2 = keepCheckingV2;
    }


    /**
     * Replays loadBannerAd for each registered config. It iterates a copy because loadBannerAd
     * adds to the same set during the loop.
     */
    public void checkingLoadBannerAd() {
        if (bannerConfigSet != null && bannerConfigSet.size() != 0) {
            Set<Yodo1MasBannerConfig> configs = new LinkedHashSet<>(bannerConfigSet);
            Yodo1MasLog.d(TAG, "reLoadBannerAd: bannerConfigSet size : " + configs.size());
            for (Yodo1MasBannerConfig bannerConfig : configs) {
                loadBannerAd(bannerConfig);
            }
        }

    }

    /**
     * The config is registered before the init check, so a load made before init stays queued for
     * checkingLoadBannerAd. Each failed filter step (-600001, -600203, -600204) sends a delayed,
     * capped report and returns without starting a timer.
     */
    public void loadBannerAd(@NonNull Yodo1MasBannerConfig bannerConfig) {
        Yodo1MasLog.d(TAG, "loadBannerAd: size:" + bannerConfig.size);
        if (bannerConfigSet == null)
            bannerConfigSet = new LinkedHashSet<>();

        // Adding a config that is already registered leaves the set unchanged.
        bannerConfigSet.add(bannerConfig);

        if (!Yodo1MasHelper.getInstance().isInit()) {
            keepCheckingV2 = true;
            return;
        }

        List<Yodo1MasAdapterBase> adapters = Yodo1MasHelper.getInstance().getAdaptersForBanner();
        if (adapters == null || adapters.size() == 0) {
            limitAndDelayCallbackWithErrorEvent(bannerConfig, Yodo1MasAdEvent.CODE_LOAD_FAILED, -600001, "ad adapters is null");
            return;
        }
        List<Yodo1MasAdapterBase> bannerAdapterBaseList = Yodo1MasBannerUtil.filterByBannerSize(adapters, bannerConfig.size);
        if (bannerAdapterBaseList.size() == 0) {
            limitAndDelayCallbackWithErrorEvent(bannerConfig, Yodo1MasAdEvent.CODE_LOAD_FAILED, -600203, "Unsupported banner size is used, please contact your CS");
            return;
        }
        List<Yodo1MasBannerAdapterBase> filteredBannerAdapterBaseList = Yodo1MasBannerUtil.filterByMultipleBannerSupport(bannerAdapterBaseList, bannerConfig);

        if (filteredBannerAdapterBaseList.size() == 0) {
            limitAndDelayCallbackWithErrorEvent(bannerConfig, Yodo1MasAdEvent.CODE_LOAD_FAILED, -600204, "The ad configuration does not support multiple banners, please contact your CS");
            return;
        }

        // A successful filter gives later failures a fresh budget of 10 reports, starting again at
        // 2 s.
        bannerConfig.retryAttempt = 0;
        bannerConfig.bannerAdapters = filteredBannerAdapterBaseList;
        existSet.add(bannerConfig);
        // 寻找竞价最高的价格
        bannerConfig.targetPrice = Yodo1MasBannerUtil.getHighestPrice(filteredBannerAdapterBaseList);
        Yodo1MasLog.d(TAG, "on loadBannerAd method: bannerConfig.targetPrice : " + bannerConfig.targetPrice);

        Yodo1MasLog.d(TAG, "start loadBannerAd exist instance:" + existSet.size());
        // Neither curShowBannerAdapter nor refreshAction is reset here. After an earlier refresh,
        // this round's state checks return early and the timer picks the winner.
        loadBannerAd_(bannerConfig, false);

        // The first refresh happens after 30 s, then every 30 s, on the Timer's own thread. The
        // timer of an earlier load of this config stops first.
        if (bannerConfig.timer != null) {
            // A cancelled Timer can't be scheduled again, so every load creates a new Timer and
            // task.
            bannerConfig.timer.cancel();
        }
        bannerConfig.timerTask = new RefreshTimerTask(bannerConfig);
        Timer timer = new Timer();
        bannerConfig.timer = timer;
        timer.schedule(bannerConfig.timerTask, REFRESH_TIMEOUT_MILLS, REFRESH_TIMEOUT_MILLS);
    }

    /**
     * Used as both the first delay and the period.
     */
    private static final long REFRESH_TIMEOUT_MILLS = 30 * 1000;

    /**
     * An inner class, so each tick can call the helper's private methods for its one config.
     */
    public class RefreshTimerTask extends TimerTask {
        private final Yodo1MasBannerConfig bannerConfig;

        public RefreshTimerTask(Yodo1MasBannerConfig bannerConfig) {
            this.bannerConfig = bannerConfig;
        }

        @Override
        public void run() {

            Activity activity = Yodo1MasHelper.getInstance().getCurrentActivity();
            // Without a current activity, this tick is skipped; the next one runs after another
            // period.
            if (activity == null) return;
            activity.runOnUiThread(() -> {
                refreshBanner(bannerConfig);
                // This must come after refreshBanner so that the winner just chosen is the adapter
                // that keeps its banner.
                dismissBannerAdvertByConfig(bannerConfig, true);
                loadBannerAd_(bannerConfig, true);
                Yodo1MasAdConfigCheckHelper.getInstance().checkTheNewAdConfig(activity, " banner");
            });
        }
    }

    /**
     * Runs on the UI thread over the live set. Timers are left running, so refresh ticks continue
     * against the emptied adapter lists.
     */
    public void resetAllYodo1MasBannerAdView(@NonNull Activity activity, boolean isRemoveAllViews) {
        if (bannerConfigSet == null || bannerConfigSet.size() == 0) return;
        activity.runOnUiThread(() -> {
            for (Yodo1MasBannerConfig bannerConfig : bannerConfigSet) {
                resetYodo1MasBannerAdView(bannerConfig, isRemoveAllViews);
            }
        });
    }

    /**
     * Stops the refresh timer, detaches and empties the container, and reports CLOSED whether or
     * not anything was shown. It then unregisters the config and dismisses and clears its
     * adapters. CLOSED goes out while the config still holds its listener.
     */
    public void destroy(Yodo1MasBannerConfig bannerConfig) {

        Yodo1MasLog.d(TAG, "called method destroy");

        if (bannerConfig.timerTask != null) {
            bannerConfig.timerTask.cancel();
            bannerConfig.timerTask = null;
        }

        if (bannerConfig.timer != null) {
            bannerConfig.timer.cancel();
            bannerConfig.timer = null;
        }

        FrameLayout adView = bannerConfig.bannerAdView;

        if (null != adView
                && adView.getParent() != null) {
            // The container's children are cleared only when it had a ViewGroup parent.
            if (adView.getParent() instanceof ViewGroup) {
                ((ViewGroup) adView.getParent()).removeView(adView);
                adView.removeAllViews();
            }
        }
        callbackWithEvent(bannerConfig, Yodo1MasAdEvent.CODE_CLOSED);
        bannerConfigSet.remove(bannerConfig);
        List<Yodo1MasBannerAdapterBase> bannerAdapters = bannerConfig.bannerAdapters;
        if (bannerAdapters != null) {
            for (Yodo1MasBannerAdapterBase bannerAdapter : bannerAdapters) {
                bannerAdapter.dismissBannerAdvert(true);
            }
            bannerConfig.bannerAdapters.clear();
        }
        // After this, the config is in neither set, so checkingLoadBannerAd and
        // resetAllYodo1MasBannerAdView no longer touch it.
        existSet.remove(bannerConfig);
    }
}
