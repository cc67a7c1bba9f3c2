// Stand-in for the InMobi SDK: a full-screen ad (interstitial or rewarded). A load answers through
// its listener (it fails for a placement id below 1); a show answers displayed, clicked, rewards
// unlocked, then dismissed.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.inmobi.ads.listeners.InterstitialAdEventListener;

import java.util.HashMap;

public class InMobiInterstitial {
    private final long placementId;
    private final InterstitialAdEventListener listener;
    private boolean ready;

    public InMobiInterstitial(Context context, long placementId, InterstitialAdEventListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId < 1) {
                listener.onAdLoadFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.INVALID_PLACEMENT, "invalid placement id"));
            } else {
                ready = true;
                listener.onAdLoadSucceeded(this, new AdMetaInfo(placementId));
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void show() {
        ready = false;
        // Sends display, click, reward and dismiss all at once here, while the SDK sends a click
        // or a reward only when the user earns it.
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdDisplayed(this, new AdMetaInfo(placementId));
            listener.onAdClicked(this, new HashMap<>());
            listener.onRewardsUnlocked(this, new HashMap<>());
            listener.onAdDismissed(this);
        });
    }
}
