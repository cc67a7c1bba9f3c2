// Stand-in for com.applovin.mediation.nativeAds.MaxNativeAdLoader of the AppLovin MAX SDK: a load
// answers loaded (into the given view, or a plain one) and then revenue paid, or failed for an
// empty unit id, on the main thread.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;

public class MaxNativeAdLoader {

    private final String adUnitId;
    private final Context context;
    private MaxNativeAdListener listener;
    private MaxAdRevenueListener revenueListener;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    /**
     * Placement and custom data are dropped in this stub, unlike AppLovin's loader, which applies
     * them to its loads.
     */
    public void setPlacement(String placement) {
    }

    public void setCustomData(String customData) {
    }

    public void loadAd() {
        loadAd(null);
    }

    public void loadAd(MaxNativeAdView nativeAdView) {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onNativeAdLoadFailed(adUnitId, new MaxError(-1, "empty ad unit id"));
                return;
            }
            MaxNativeAdView view = nativeAdView != null ? nativeAdView : new MaxNativeAdView(null, context);
            MaxAd ad = new MaxAd(adUnitId, MaxAdFormat.NATIVE);
            view.render(ad);
            listener.onNativeAdLoaded(view, ad);
            if (revenueListener != null) {
                revenueListener.onAdRevenuePaid(ad);
            }
        });
    }

    /**
     * Ignores the ad and only drops the listeners, so later loads report nothing; AppLovin's
     * destroy(MaxAd) releases just that ad.
     */
    public void destroy(MaxAd ad) {
        listener = null;
        revenueListener = null;
    }
}
