/*
 * Places a banner view inside one shared ConstraintLayout that is added to the activity's content
 * frame. The position comes from a JSON option that carries a gravity bitmask and an "x,y" pixel
 * offset. showBanner detaches the view from any old parent, builds constraint parameters with
 * getLayoutParams, and sets the size to either a fixed 320x50 dp or a full-width adaptive height.
 * It then clears the shared layout and adds the banner, so that layout holds one banner at a time.
 * The adaptive height comes from the Google Mobile Ads AdSize for the current screen width, and
 * dp2px turns each dp value into pixels.
 */
package com.drateno.mas.banner;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.gms.ads.AdSize;
import com.drateno.mas.R;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasAdBuildConfig;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1MasBanner {

    /**
     * Looks up the host layout by its fixed id inside the content frame and creates and attaches
     * it on first use, so repeated calls for the same activity reuse one container.
     */
    private static ConstraintLayout getRoot(@NonNull Activity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        ConstraintLayout constraintLayout = content.findViewById(R.id.drateno_mas_root);
        if (constraintLayout == null) {
            constraintLayout = new ConstraintLayout(activity);
            constraintLayout.setId(R.id.drateno_mas_root);
            content.addView(constraintLayout);
        }
        return constraintLayout;
    }

    /**
     * Turns the gravity bitmask into constraints: bit 2 centres horizontally, bit 4 pins to the
     * right edge, otherwise left; bit 16 centres vertically, bit 32 pins to the bottom, otherwise
     * top. For example 36 (4 | 32) gives bottom-right.
     */
    private static ConstraintLayout.LayoutParams getLayoutParams(int gravity, int width, int height, int offset_x, int offset_y) {
        ConstraintLayout.LayoutParams layoutParams = new ConstraintLayout.LayoutParams(width, height);
        if ((gravity & 2) == 2) {
            layoutParams.leftToLeft = R.id.drateno_mas_root;
            layoutParams.rightToRight = R.id.drateno_mas_root;
        } else if ((gravity & 4) == 4) {
            layoutParams.leftToLeft = ConstraintLayout.LayoutParams.UNSET;
            layoutParams.rightToRight = R.id.drateno_mas_root;
        } else {
            layoutParams.leftToLeft = R.id.drateno_mas_root;
            layoutParams.rightToRight = ConstraintLayout.LayoutParams.UNSET;
        }

        if ((gravity & 16) == 16) {
            layoutParams.topToTop = R.id.drateno_mas_root;
            layoutParams.bottomToBottom = R.id.drateno_mas_root;
        } else if ((gravity & 32) == 32) {
            layoutParams.topToTop = ConstraintLayout.LayoutParams.UNSET;
            layoutParams.bottomToBottom = R.id.drateno_mas_root;
        } else {
            layoutParams.topToTop = R.id.drateno_mas_root;
            layoutParams.bottomToBottom = ConstraintLayout.LayoutParams.UNSET;
        }
        // A positive offset pushes away from the left or top edge, while zero or a negative value
        // becomes a right or bottom margin of its absolute value; for example offset_y -50 gives
        // bottomMargin 50.
        if (offset_x > 0) {
            layoutParams.leftMargin = offset_x;
        } else {
            layoutParams.rightMargin = -offset_x;
        }
        if (offset_y > 0) {
            layoutParams.topMargin = offset_y;
        } else {
            layoutParams.bottomMargin = -offset_y;
        }

        return layoutParams;
    }

    /**
     * 显示 Banner
     *
     * @param activity activity
     * @param banner   banner 视图
     * @param option
     *             arg_banner_align
     *             arg_banner_offset
     */
    public static void showBanner(@NonNull Activity activity, @NonNull View banner, @Nullable JSONObject option) {
        // Detaching first is required because addView throws on a view that already has a parent.
        if (banner.getParent() instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) banner.getParent();
            viewGroup.removeView(banner);
        }
        // horizontal center (2) | bottom (32)
        int gravity = 34;
        int offset_x = 0;
        int offset_y = 0;
        if (option != null) {
            try {
                if (option.has("arg_banner_align"))  {
                    gravity = option.getInt("arg_banner_align");
                }
                if (option.has("arg_banner_offset"))  {
                    // The offset is read as "x,y", for example "0,-50". With fewer than two parts
                    // both offsets stay 0.
                    String[] offset = option.getString("arg_banner_offset").split(",");
                    if (offset.length > 1) {
                        offset_x = Integer.parseInt(offset[0]);
                        offset_y = Integer.parseInt(offset[1]);
                    }
                }
            } catch (JSONException | NumberFormatException e) {
                // Values parsed before the failure are kept and the rest stay at their defaults,
                // so "5,abc" keeps offset_x 5 and offset_y 0.
                e.printStackTrace();
            }
        }
        // The view's own width and height, or match-parent by wrap-content when it has none, only
        // seed the parameters; the block below overwrites both.
        ViewGroup.LayoutParams bannerLayoutParams = banner.getLayoutParams();
        ConstraintLayout.LayoutParams layoutParams = getLayoutParams(gravity,
                bannerLayoutParams != null ? bannerLayoutParams.width : ViewGroup.LayoutParams.MATCH_PARENT,
                bannerLayoutParams != null ? bannerLayoutParams.height : ViewGroup.LayoutParams.WRAP_CONTENT,
                offset_x,
                offset_y);

        Yodo1MasAdBuildConfig adBuildConfig = Yodo1MasHelper.getInstance().getAdBuildConfig();
        // Adaptive banners span the full width with the AdSize height, so 56 dp becomes 154 px at
        // density 2.75; otherwise the size is the fixed 320x50 dp.
        if (adBuildConfig != null && adBuildConfig.isEnableAdaptiveBanner()) {
            int height = getAdaptiveBannerHeight(activity);
            layoutParams.height = dp2px(activity, height);
            layoutParams.width = ConstraintLayout.LayoutParams.MATCH_PARENT;
        } else {
            layoutParams.height = dp2px(activity, 50);
            layoutParams.width = dp2px(activity, 320);
        }

        //获取ContentView
        ConstraintLayout constraintLayout = getRoot(activity);
        banner.setLayoutParams(layoutParams);
        // Clearing the container first drops any earlier banner, and any other child, before the
        // new one is added.
        constraintLayout.removeAllViews();
        constraintLayout.addView(banner);
    }

    /**
     * Rounds to the nearest pixel for positive values: 50 dp at density 2.75 is 137.5, and adding
     * 0.5 then truncating gives 138.
     */
    private static int dp2px(Context ctx, float dp) {
        float scale = ctx.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * 根据 Activity 移除 Banner
     *
     * @param activity
     */
    public static void removeBanner(@NonNull Activity activity) {
        // Clears the shared container, creating it first if the activity has none yet.
        ConstraintLayout constraintLayout = getRoot(activity);
        constraintLayout.removeAllViews();
    }

    /**
     * 根据 Banner 视图移除 Banner
     *
     * @param banner
     */
    public static void removeBanner(@NonNull View banner) {
        // Acts only when the banner sits directly in a ConstraintLayout, and then removes every
        // child of that parent, not just the banner.
        if (banner.getParent() instanceof ConstraintLayout) {
            ConstraintLayout constraintLayout = (ConstraintLayout) banner.getParent();
            constraintLayout.removeAllViews();
        }
    }

    /**
     * 获取自适应高度
     *
     * @param activity
     * @return
     */
    public static int getAdaptiveBannerHeight(@NonNull Activity activity) {
        // Converts the screen width from pixels to dp, so 1080 px at density 2.75 gives 392 dp
        // after truncation. It then asks AdSize for the anchored adaptive size at that width in
        // the current orientation and returns its height in dp.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        return adSize.getHeight();
    }

    /**
     * 获取自适应宽度
     *
     * @param activity
     * @return
     */
    public static int getAdaptiveBannerWidth(@NonNull Activity activity) {
        // Uses the same width calculation as the height method and returns the width of that
        // adaptive size in dp.
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        int adWidth = (int) (widthPixels / density);
        AdSize adSize = AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(activity, adWidth);
        return adSize.getWidth();
    }
}
