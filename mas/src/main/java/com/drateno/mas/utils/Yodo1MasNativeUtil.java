/*
 * Positions native ad views by reusing the banner placement in Yodo1MasBannerUtil, then applies
 * the configured size to the view's layout params. Removal and dp conversion hand straight on to
 * that class, so natives and banners share one placement scheme.
 */
package com.drateno.mas.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.drateno.mas.UntiyYodo1Mas;
import com.drateno.mas.nativeads.Yodo1MasNativeAdView;

/**
 * Places native ad views over the activity content, in the same root layer as the banners
 * (Yodo1MasBannerUtil). Positions, offsets and sizes are in pixels.
 */
public class Yodo1MasNativeUtil {

    /**
     * x or y above zero places the view's top-left corner at (x, y). Otherwise the position flags
     * (1 left, 2 horizontal center, 4 right, 8 top, 16 vertical center, 32 bottom) place it, moved
     * by offsetX/offsetY. A width or height above zero sets that size, otherwise the view wraps
     * its content. A view that is already placed is moved.
     */
    public static void addNativeView(@NonNull Activity activity, @NonNull View view, @NonNull UntiyYodo1Mas.NativeAdConfig config) {
        // Either coordinate above zero selects coordinates, e.g. x 0, y 50 pins the corner at (0,
        // 50). Only when both are 0 do the position flags decide.
        if (config.x > 0 || config.y > 0) {
            Yodo1MasBannerUtil.addBannerView(activity, view, config.x, config.y);
        } else {
            Yodo1MasBannerUtil.addBannerView(activity, view, config.position, config.offsetX, config.offsetY);
        }
        // These are read after placing, so they are the params the view holds in its parent. A
        // width or height of 0 or less leaves that dimension as it is.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (config.width > 0) {
            layoutParams.width = config.width;
        }
        if (config.height > 0) {
            layoutParams.height = config.height;
        }
        // Setting the params back requests a new layout; changing the fields alone would not
        // re-measure the view.
        view.setLayoutParams(layoutParams);
    }

    public static void removeNativeView(Yodo1MasNativeAdView view) {
        Yodo1MasBannerUtil.removeBannerView(view);
    }

    public static int dp2px(Context context, float dp) {
        return Yodo1MasBannerUtil.dp2px(context, dp);
    }
}
