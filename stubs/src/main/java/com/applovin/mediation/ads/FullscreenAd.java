// Part of the AppLovin MAX SDK stand-in (no class of that SDK): what MaxInterstitialAd,
// MaxRewardedAd and MaxAppOpenAd share. A load answers loaded, or failed for an empty unit id; a
// show answers displayed, rewarded for a rewarded listener, then hidden; all on the main thread.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

abstract class FullscreenAd {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final String adUnitId;
    private final MaxAdFormat format;
    private MaxAdListener listener;
    private MaxAd loadedAd;

    FullscreenAd(String adUnitId, MaxAdFormat format) {
        this.adUnitId = adUnitId;
        this.format = format;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    /**
     * Stores nothing in this stub, unlike AppLovin's ads, which keep the value for their loads.
     */
    public void setLocalExtraParameter(String key, Object value) {
    }

    public void loadAd() {
        handler.post(() -> {
            if (listener == null) {
                return;
            }
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onAdLoadFailed(adUnitId, new MaxError(-1, "empty ad unit id"));
                return;
            }
            loadedAd = new MaxAd(adUnitId, format);
            listener.onAdLoaded(loadedAd);
        });
    }

    public boolean isReady() {
        return loadedAd != null;
    }

    public void showAd(String placement, String customData) {
        MaxAd ad = loadedAd;
        loadedAd = null;
        handler.post(() -> {
            if (listener == null || ad == null) {
                return;
            }
            // onAdClicked and onAdDisplayFailed are never called in this stub; AppLovin's SDK
            // reports clicks and failed shows through them.
            listener.onAdDisplayed(ad);
            if (listener instanceof MaxRewardedAdListener) {
                ((MaxRewardedAdListener) listener).onUserRewarded(ad, new MaxReward());
            }
            listener.onAdHidden(ad);
        });
    }

    public void destroy() {
        listener = null;
        loadedAd = null;
    }
}
