// Stand-in for com.applovin.mediation.ads.MaxAdView of the AppLovin MAX SDK: a banner view; a load
// answers loaded, or failed for an empty unit id, on the main thread; a loaded ad answers revenue
// paid once, when the view is on screen.
package com.applovin.mediation.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;

public class MaxAdView extends FrameLayout {

    private final String adUnitId;
    private MaxAdViewAdListener listener;
    private MaxAdRevenueListener revenueListener;
    private MaxAd loadedAd;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    public void setListener(MaxAdViewAdListener listener) {
        this.listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        revenueListener = listener;
    }

    /**
     * These setters store nothing in this stub, while AppLovin's MaxAdView applies them to its
     * loads.
     */
    public void setPlacement(String placement) {
    }

    public void setCustomData(String customData) {
    }

    public void setExtraParameter(String key, String value) {
    }

    public void setLocalExtraParameter(String key, Object value) {
    }

    /**
     * Loads once per call in this stub; AppLovin's banner refreshes on its own by default.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onAdLoadFailed(adUnitId, new MaxError(-1, "empty ad unit id"));
                return;
            }
            loadedAd = new MaxAd(adUnitId, MaxAdFormat.BANNER);
            listener.onAdLoaded(loadedAd);
            if (isAttachedToWindow()) {
                paid();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        new Handler(Looper.getMainLooper()).post(this::paid);
    }

    private void paid() {
        if (loadedAd != null && revenueListener != null) {
            revenueListener.onAdRevenuePaid(loadedAd);
            loadedAd = null;
        }
    }

    /**
     * Only drops the listeners in this stub; AppLovin's destroy also releases the view's ad.
     */
    public void destroy() {
        listener = null;
        revenueListener = null;
    }
}
