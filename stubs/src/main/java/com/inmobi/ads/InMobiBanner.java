// Stand-in for the InMobi SDK: a banner view. A load answers through its listener (it fails for a
// placement id below 1); it reports itself displayed when attached to a window.
package com.inmobi.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.FrameLayout;

import com.inmobi.ads.listeners.BannerAdEventListener;

public class InMobiBanner extends FrameLayout {
    private final long placementId;
    private BannerAdEventListener listener;

    public InMobiBanner(Context context, long placementId) {
        super(context);
        this.placementId = placementId;
    }

    public void setListener(BannerAdEventListener listener) {
        this.listener = listener;
    }

    /**
     * Ignored here; the SDK refreshes the banner at this interval.
     */
    public void setRefreshInterval(int seconds) {
    }

    public void load() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (placementId < 1) {
                listener.onAdFetchFailed(this, new InMobiAdRequestStatus(InMobiAdRequestStatus.StatusCode.INVALID_PLACEMENT, "invalid placement id"));
            } else {
                listener.onAdLoadSucceeded(this, new AdMetaInfo(placementId));
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        listener.onAdDisplayed(this);
    }

    /**
     * Empty here; the SDK frees the banner.
     */
    public void destroy() {
    }
}
