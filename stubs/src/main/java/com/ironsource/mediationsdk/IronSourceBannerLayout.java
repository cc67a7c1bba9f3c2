// Stand-in for the ironSource SDK's com.ironsource.mediationsdk.IronSourceBannerLayout: the banner
// view that IronSource.loadBanner fills. Being shown (attached to a window) once loaded counts as
// an impression.
package com.ironsource.mediationsdk;

import android.app.Activity;
import android.widget.FrameLayout;

import com.ironsource.mediationsdk.sdk.BannerListener;

public class IronSourceBannerLayout extends FrameLayout {

    BannerListener listener;
    boolean loaded;
    private final ISBannerSize size;
    private String placementName = "DefaultBanner";

    public IronSourceBannerLayout(Activity activity, ISBannerSize size) {
        super(activity);
        this.size = size;
    }

    public ISBannerSize getSize() {
        return size;
    }

    public void setBannerListener(BannerListener listener) {
        this.listener = listener;
    }

    public void setPlacementName(String placementName) {
        this.placementName = placementName;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (loaded) {
            IronSource.impression("banner", placementName);
        }
    }
}
