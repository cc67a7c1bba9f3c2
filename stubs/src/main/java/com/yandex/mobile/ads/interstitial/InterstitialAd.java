// Stand-in for the Yandex Mobile Ads SDK's com.yandex.mobile.ads.interstitial.InterstitialAd: a load
// answers loaded, or failed for an empty ad unit id; a show answers shown, impression, clicked,
// dismissed. Every answer comes on the main thread.
package com.yandex.mobile.ads.interstitial;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;

public class InterstitialAd {

    private final Handler main = new Handler(Looper.getMainLooper());
    private InterstitialAdEventListener listener;
    private String adUnitId;
    private boolean loaded;

    public InterstitialAd(Context context) {
    }

    public void setInterstitialAdEventListener(InterstitialAdEventListener listener) {
        this.listener = listener;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void loadAd(AdRequest request) {
        main.post(() -> {
            if (listener == null) return;
            if (TextUtils.isEmpty(adUnitId)) {
                listener.onAdFailedToLoad(new AdRequestError(2, "empty ad unit id"));
                return;
            }
            loaded = true;
            listener.onAdLoaded();
        });
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void show() {
        // Every show here reports a click with no user input and goes straight on to dismissed,
        // whereas the real ad waits for the user.
        main.post(() -> {
            if (!loaded || listener == null) return;
            loaded = false;
            listener.onAdShown();
            listener.onImpression(new ImpressionData(adUnitId));
            listener.onAdClicked();
            listener.onAdDismissed();
        });
    }

    public void destroy() {
        listener = null;
        loaded = false;
    }
}
