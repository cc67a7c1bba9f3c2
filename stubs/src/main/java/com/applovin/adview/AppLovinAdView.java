// Stand-in for com.applovin.adview.AppLovinAdView of the AppLovin SDK: a banner view that loads an
// ad for its zone id and answers through its load listener on the main thread.
package com.applovin.adview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;

public class AppLovinAdView extends FrameLayout {

    private final String zoneId;
    private AppLovinAdLoadListener loadListener;

    public AppLovinAdView(AppLovinAdSize adSize, String zoneId, Context context) {
        super(context);
        this.zoneId = zoneId;
    }

    public void setAdLoadListener(AppLovinAdLoadListener listener) {
        loadListener = listener;
    }

    /**
     * The display, event and click listeners are never stored or called in this stub, unlike
     * AppLovin's view, which reports to them.
     */
    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
    }

    public void setAdViewEventListener(AppLovinAdViewEventListener listener) {
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void loadNextAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (loadListener == null) {
                return;
            }
            if (TextUtils.isEmpty(zoneId)) {
                loadListener.failedToReceiveAd(-1);
            } else {
                loadListener.adReceived(new AppLovinAd());
            }
        });
    }

    public void destroy() {
        loadListener = null;
    }
}
