// Stand-in for com.applovin.mediation.nativeAds.MaxNativeAdView of the AppLovin MAX SDK: holds the
// binder's layout (or, with no binder, a bare title) and writes the loaded ad's title into it.
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.applovin.mediation.MaxAd;

public class MaxNativeAdView extends FrameLayout {

    private final View titleView;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        View main;
        if (binder == null) {
            main = new TextView(context);
        } else if (binder.mainView != null) {
            main = binder.mainView;
        } else {
            main = LayoutInflater.from(context).inflate(binder.layoutResourceId, this, false);
        }
        addView(main);
        titleView = binder == null ? main : main.findViewById(binder.titleTextViewId);
    }

    void render(MaxAd ad) {
        // Writes the network name and ad unit id as the title here, where the SDK fills the title
        // view with the ad's own title.
        if (titleView instanceof TextView) {
            ((TextView) titleView).setText(ad.getNetworkName() + " " + ad.getAdUnitId());
        }
    }
}
