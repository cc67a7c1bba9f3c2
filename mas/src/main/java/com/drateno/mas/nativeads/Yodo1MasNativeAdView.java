/*
 * A LinearLayout that shows a native ad from one of several network adapters. loadAd must run on
 * the main thread. If the SDK is not yet initialized, it waits for an init broadcast and then
 * loads. Otherwise it gets the native adapters from the helper and walks the context chain to find
 * the hosting Activity. It then sets each adapter's layout, builder, placement and custom data and
 * starts every adapter's load. Adapters report back through the Callback methods below, and after
 * each load the view swaps in one loaded adapter's view as its child. destroy tears down the
 * adapters and any pending init receiver, detaches the view and allows loadAd again.
 */
package com.drateno.mas.nativeads;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.LayoutRes;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class Yodo1MasNativeAdView extends LinearLayout implements Yodo1MasNativeAdapterBase.Callback {

    private static final String TAG = Yodo1MasNativeAdView.class.getName();
    /**
     * Adapter whose view was last added as a child; null until the first successful load.
     */
    private Yodo1MasNativeAdapterBase currentAdapter;
    /**
     * Adapters started by the most recent loadAd; cleared and refilled there.
     */
    private final List<Yodo1MasNativeAdapterBase> adapters = new ArrayList<>();

    public Yodo1MasNativeAdView(Context context) {
        super(context);
    }

    public Yodo1MasNativeAdView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public Yodo1MasNativeAdView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The loop has no break, so the last loaded adapter in list order wins: if adapters 0 and 2
     * are loaded, adapter 2 is shown. The child is swapped only when that adapter differs from the
     * current one, but the stored background colour is always reapplied.
     */
    private void refreshView() {

        Yodo1MasNativeAdapterBase loadedAdapter = null;
        if (!adapters.isEmpty()) {
            for (Yodo1MasNativeAdapterBase adapter : adapters) {
                if (adapter.isNativeAdLoaded()) {
                    loadedAdapter = adapter;
                }
            }
        }

        if (loadedAdapter != null && loadedAdapter != currentAdapter) {
            // Removes the previously shown ad view first, so at most one ad view sits in this
            // layout.
            if (getChildCount() > 0) {
                removeView(currentAdapter.getNativeAdView());
            }
            currentAdapter = loadedAdapter;
            addView(loadedAdapter.getNativeAdView(), new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        //set background color of advert
        setAdBackgroundColor(adBackgroundColor);
    }

    /**
     * -1 means no layout resource is set. setLayoutId and setLayoutView each clear the other, and
     * loadAd checks the resource first, then the class, then falls back to the adapter's default
     * layout.
     */
    private int layoutId = -1;
    private Class<? extends View> layoutView;
    private Yodo1MasNativeAdViewBuilder builder;

    public void setLayoutId(@LayoutRes int resourceId, Yodo1MasNativeAdViewBuilder builder) {
        this.builder = builder;
        this.layoutId = resourceId;
        this.layoutView = null;
    }

    public void setLayoutView(Class<? extends View> view, Yodo1MasNativeAdViewBuilder builder) {
        this.builder = builder;
        this.layoutView = view;
        this.layoutId = -1;
    }

    private Yodo1MasNativeAdListener listener;

    public void setAdListener(Yodo1MasNativeAdListener listener) {
        this.listener = listener;
    }

    private Yodo1MasNativeAdRevenueListener revenueListener;

    public void setAdRevenueListener(Yodo1MasNativeAdRevenueListener revenueListener) {
        // Revenue reporting for the native type is switched on only when a listener is given;
        // passing null later does not switch it off.
        this.revenueListener = revenueListener;
        if (revenueListener != null) {
            Yodo1MasDataAnalytics.setRevenueReportByAdType(Yodo1Mas.AdType.Native);
        }
    }

    private String adPlacement;

    public void setAdPlacement(String adPlacement) {
        this.adPlacement = adPlacement;
    }

    private String customData;

    public void setAdCustomData(String customData) {
        this.customData = customData;
    }

    private String adBackgroundColor;

    /**
     * The colour is stored even with no ad showing, so refreshView can apply it once an ad loads.
     * Null means transparent. Color.parseColor throws IllegalArgumentException for a string it
     * cannot parse.
     */
    public void setAdBackgroundColor(String color) {
        adBackgroundColor = color;
        if (currentAdapter == null || currentAdapter.getNativeAdView() == null) {
            return;
        }
        if (adBackgroundColor != null) {
            currentAdapter.getNativeAdView().setBackgroundColor(Color.parseColor(adBackgroundColor));
        } else {
            currentAdapter.getNativeAdView().setBackgroundColor(Color.TRANSPARENT);
        }
    }

    /**
     * Returns true as soon as any adapter reports loaded; before the first loadAd the list is
     * empty, so the result is false.
     */
    public boolean isLoaded() {
        boolean hasAdLoaded = false;
        if (!adapters.isEmpty()) {
            for (Yodo1MasNativeAdapterBase adapter : adapters) {
                if (adapter.isNativeAdLoaded()) {
                    hasAdLoaded = true;
                    break;
                }
            }
        }
        return hasAdLoaded;
    }

    /**
     * autoLoad is true while the init receiver is registered, and hasLoad blocks further loadAd
     * calls until destroy.
     */
    private boolean autoLoad;
    private boolean hasLoad;
    private boolean hasOpen;
    /**
     * Counts consecutive loadAd calls that found no adapters; reset to 0 once adapters are
     * available.
     */
    private int retryAttempt;

    //Auto load once the SDK reports it is initialized
    private final BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Loads only if the view is still waiting; destroy clears autoLoad, so a late
            // broadcast does nothing.
            if (autoLoad) {
                loadAd();
            }
        }
    };

    public void loadAd() {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            // All subclasses of View need to interact with the view hierarchy in the UI thread.
            Yodo1MasLog.e(TAG, "Yodo1MasNativeAdView: loadAd must be called on the main UI thread.");
            return;
        }

        if (hasLoad) {
            Yodo1MasLog.e(TAG, "Yodo1MasNativeAdView: You have called the loadAd method, no need to call it again");
            return;
        }

        Context context = getContext();
        // Before init, the receiver is registered for the init action and loadAd returns; the
        // receiver calls loadAd again once the broadcast arrives.
        if (!Yodo1MasHelper.getInstance().isInit()) {
            if (context != null) {
                //add auto reload mechanism
                IntentFilter initFilter = new IntentFilter();
                initFilter.addAction("action_sdk_initialized");
                LocalBroadcastManager.getInstance(context).registerReceiver(broadcastReceiver, initFilter);
                autoLoad = true;
            }
            return;
        }
        // autoLoad being true means the receiver is still registered, so it is removed now that
        // init has happened.
        if (autoLoad && context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(broadcastReceiver);
        }
        autoLoad = false;

        List<Yodo1MasAdapterBase> adapterList = Yodo1MasHelper.getInstance().getAdaptersForNative();
        // No load is retried here; only a delayed failure callback is posted. The delay is
        // 2^min(5, attempt) seconds: attempt 1 gives 2 s, attempt 3 gives 8 s, and attempt 5 and
        // later give 32 s. After 10 attempts, or with no listener, nothing is posted.
        if (adapterList == null || adapterList.size() == 0) {
            Yodo1MasError error = new Yodo1MasError(-600001, "ad adapters is null");
            if (retryAttempt < 10 && listener != null) {
                retryAttempt++;
                long delayMillis = TimeUnit.SECONDS.toMillis((long) Math.pow(2, Math.min(5, retryAttempt)));

                postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        listener.onNativeAdFailedToLoad(Yodo1MasNativeAdView.this, error);
                    }
                }, delayMillis);
            }
            return;
        }
        retryAttempt = 0;

        // Unwraps ContextWrapper layers until an Activity is found. If none is found, it returns
        // without setting hasLoad, so a later call can try again.
        Activity activity = null;
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                activity = (Activity) context;
                break;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        if (activity == null) {
            return;
        }
        // Set once the loads start, so further loadAd calls are ignored until destroy().
        hasLoad = true;

        // Reached only when hasLoad was false, that is, before the first load or after destroy.
        adapters.clear();
        for (Yodo1MasAdapterBase item : adapterList) {
            Yodo1MasNativeAdapterBase adapter = item.getNativeAdapter();
            if (adapter == null) {
                continue;
            }
            // Networks whose base adapter has no native adapter are skipped.
            adapter.adSize = item.nativeAdSize;
            adapters.add(adapter);

            adapter.placement = adPlacement;
            adapter.customData = customData;
            adapter.builder = builder;
            // The callback is set before the load starts, so results reported during loadNativeAd
            // still reach this view.
            adapter.setCallback(this);
            if (layoutId != -1) {
                adapter.loadNativeAd(activity, layoutId);
            } else if (layoutView != null) {
                adapter.loadNativeAd(activity, layoutView);
            } else {
                adapter.loadNativeAd(activity);
            }
        }
    }

    /**
     * Destroys every adapter, which resets their state so isLoaded turns false.
     */
    public void destroy() {
        if (!adapters.isEmpty()) {
            for (Yodo1MasNativeAdapterBase adapter : adapters) {
                adapter.destroyNative();
            }
        }
        // A load waiting for init no longer runs.
        if (autoLoad && getContext() != null) {
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(broadcastReceiver);
        }
        autoLoad = false;
        hasLoad = false;
        hasOpen = false;

        // Detaches this view from its parent. Because hasLoad is now false, the same instance can
        // call loadAd again.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }

    @Override
    public void onNativeAdLoad(Yodo1MasNativeAdapterBase adapter, View adView) {
        if (listener != null) {
            listener.onNativeAdLoaded(this);
        }
        refreshView();
    }

    @Override
    public void onNativeAdLoadFail(Yodo1MasNativeAdapterBase adapter, Yodo1MasError error) {
        // Only failures with code -600202 reach the listener; other adapter errors are dropped
        // here.
        if (listener != null && error.getCode() == -600202) {
            listener.onNativeAdFailedToLoad(this, error);
        }
    }

    @Override
    public void onNativeAdPayRevenue(Yodo1MasNativeAdapterBase adapter) {
        if (revenueListener != null) {
            // Passes along the value reported by the adapter that earned the revenue.
            revenueListener.onNativedAdPayRevenue(this, adapter.adValue());
        }
    }

    @Override
    public void onNativeAdClicked(Yodo1MasNativeAdapterBase adapter, View adView) {
    }
}
