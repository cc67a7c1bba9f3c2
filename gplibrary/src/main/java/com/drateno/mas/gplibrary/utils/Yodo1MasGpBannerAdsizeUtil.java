/*
 * Wraps the Google Mobile Ads AdSize API. The adaptive height comes from the screen width
 * converted from pixels to dp, and the smart banner sizes are read in pixels for a given context.
 */
package com.drateno.mas.gplibrary.utils;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;

import com.google.android.gms.ads.AdSize;

/**
 * Banner sizes from the Google Mobile Ads SDK, for the GP area.
 */
public class Yodo1MasGpBannerAdsizeUtil {

    /**
     * Anchored adaptive height in dp for the full screen width.
     */
    public static int getAdaptiveBannerHeight(Activity activity) {
        DisplayMetrics metrics = activity.getResources().getDisplayMetrics();
        // Dividing by density gives dp, truncated: for example, 1080 px at density 2.625 gives 411
        // dp.
        int adWidth = (int) (metrics.widthPixels / metrics.density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth).getHeight();
    }

    public static int getSmartBannerWidthInPixels(Context context) {
        return AdSize.SMART_BANNER.getWidthInPixels(context);
    }

    public static int getSmartBannerHeightInPixels(Context context) {
        return AdSize.SMART_BANNER.getHeightInPixels(context);
    }
}
