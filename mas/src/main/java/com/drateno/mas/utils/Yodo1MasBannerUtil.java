/*
 * Sizes, places and chooses banner ads. Size lookups turn a name or an int code into a
 * Yodo1MasBannerAdSize, turn that size into pixel LayoutParams for the current activity, and turn
 * pixels back to dp with the application's density. The smart and adaptive sizes come from the GP
 * size helper only when Yodo1MasUtils.isAreaGP is true, and are 0 otherwise. Placement maps a
 * bit-flag alignment and signed offsets to FrameLayout gravity and margins, and hangs each banner
 * view on one shared root FrameLayout inside the activity's content view. Selection narrows a list
 * of mediation adapters by supported size and by banner configs that already exist, then picks a
 * loaded adapter by price and tells real-time bidding placements whether they won or lost.
 */
package com.drateno.mas.utils;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.drateno.mas.R;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.banner.Yodo1MasBannerAdSize;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerHelper;
import com.drateno.mas.gplibrary.utils.Yodo1MasGpBannerAdsizeUtil;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasBannerConfig;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

/**
 * Holds only static helpers and no state of its own; the shared state it touches is the root
 * FrameLayout in an activity's view tree and the Yodo1MasHelper and Yodo1MasBannerHelper
 * singletons.
 */
public class Yodo1MasBannerUtil {

    private static final String TAG = "Yodo1MasBannerUtil";

    /**
     * Format the banner size
     *
     * @param bannerAdSize
     * @return
     */
    public static Yodo1MasBannerAdSize formatBannerAdSize(String bannerAdSize) {
        // Matching is exact and case-sensitive against the enum constant names, so "banner" or a
        // null string falls through every branch and yields null; getLayoutParamsByBannerSize then
        // returns its input unchanged for that null size.
        if (TextUtils.equals(Yodo1MasBannerAdSize.Banner.name(), bannerAdSize)) {
            return Yodo1MasBannerAdSize.Banner;
        } else if (TextUtils.equals(Yodo1MasBannerAdSize.LargeBanner.name(), bannerAdSize)) {
            return Yodo1MasBannerAdSize.LargeBanner;
        } else if (TextUtils.equals(Yodo1MasBannerAdSize.IABMediumRectangle.name(), bannerAdSize)) {
            return Yodo1MasBannerAdSize.IABMediumRectangle;
        } else if (TextUtils.equals(Yodo1MasBannerAdSize.SmartBanner.name(), bannerAdSize)) {
            return Yodo1MasBannerAdSize.SmartBanner;
        } else if (TextUtils.equals(Yodo1MasBannerAdSize.AdaptiveBanner.name(), bannerAdSize)) {
            return Yodo1MasBannerAdSize.AdaptiveBanner;
        }
        return null;
    }

    /**
     * get the banner height
     *
     * @param  bannerAdSize
     * @return
     */
    public static int getBannerHeight(int bannerAdSize) {
        // An int code that matches no size falls back to Banner in getYodo1MasBannerAdSize, so
        // this call never passes a null size on. The pixel height is measured for the current
        // activity and converted to dp with the application's density.
        return getBannerHeight(getYodo1MasBannerAdSize(bannerAdSize));
    }

    public static int getBannerHeight(Yodo1MasBannerAdSize bannerAdSize) {
        // Example at density 2.75: Banner is 50 dp, dp2px gives 138 px, and px2dp turns 138 back
        // into 50 dp. If there is no current activity, the pixel height is 0 and so is the result.
        return px2dp(Yodo1MasHelper.getInstance().getApplication(), getBannerHeightInPixels(bannerAdSize));
    }

    public static int getBannerHeightInPixels(int bannerAdSize) {
        return getBannerHeightInPixels(getYodo1MasBannerAdSize(bannerAdSize));
    }

    public static int getBannerHeightInPixels(Yodo1MasBannerAdSize bannerAdSize) {
        // Passing null as the third argument makes a fresh LayoutParams, so no shared params are
        // changed. With no current activity, getLayoutParamsByBannerSize returns that null, and
        // the height is reported as 0.
        Activity activity = Yodo1MasHelper.getInstance().getCurrentActivity();
        ViewGroup.LayoutParams layoutParams = getLayoutParamsByBannerSize(activity, bannerAdSize, null);
        if (null == layoutParams) {
            return 0;
        }
        return layoutParams.height;
    }

    /**
     * get the banner width
     *
     * @param  bannerAdSize
     * @return
     */
    public static int getBannerWidth(int bannerAdSize) {
        return getBannerWidth(getYodo1MasBannerAdSize(bannerAdSize));
    }

    public static int getBannerWidth(Yodo1MasBannerAdSize bannerAdSize) {
        // Works like getBannerHeight; for AdaptiveBanner the full display width comes back
        // converted to dp.
        return px2dp(Yodo1MasHelper.getInstance().getApplication(), getBannerWidthInPixels(bannerAdSize));
    }

    public static int getBannerWidthInPixels(int bannerAdSize) {
        return getBannerWidthInPixels(getYodo1MasBannerAdSize(bannerAdSize));
    }

    public static int getBannerWidthInPixels(Yodo1MasBannerAdSize bannerAdSize) {
        Activity activity = Yodo1MasHelper.getInstance().getCurrentActivity();
        ViewGroup.LayoutParams layoutParams = getLayoutParamsByBannerSize(activity, bannerAdSize, null);
        if (null == layoutParams) {
            return 0;
        }
        // AdaptiveBanner sets the width to MATCH_PARENT (-1), which is not a pixel count, so it is
        // replaced by the display width, e.g. 1080 on a screen 1080 px wide. The activity is
        // non-null here, because a null activity would have returned null params above.
        if (layoutParams.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            layoutParams.width = activity.getResources().getDisplayMetrics().widthPixels;
        }
        return layoutParams.width;
    }

    /**
     * Compares each size's getValue in turn and returns the first that is equal; any other int is
     * treated as Banner rather than null.
     */
    private static Yodo1MasBannerAdSize getYodo1MasBannerAdSize(int bannerAdSize) {
        Yodo1MasBannerAdSize adSize = Yodo1MasBannerAdSize.Banner;
        if (adSize.getValue() == bannerAdSize) {
            return adSize;
        }
        adSize = Yodo1MasBannerAdSize.LargeBanner;
        if (adSize.getValue() == bannerAdSize) {
            return adSize;
        }
        adSize = Yodo1MasBannerAdSize.IABMediumRectangle;
        if (adSize.getValue() == bannerAdSize) {
            return adSize;
        }
        adSize = Yodo1MasBannerAdSize.SmartBanner;
        if (adSize.getValue() == bannerAdSize) {
            return adSize;
        }
        adSize = Yodo1MasBannerAdSize.AdaptiveBanner;
        if (adSize.getValue() == bannerAdSize) {
            return adSize;
        }
        return Yodo1MasBannerAdSize.Banner;
    }

    /**
     * get the LayoutParams param
     *
     * @param bannerAdSize
     * @return
     */
    public static ViewGroup.LayoutParams getLayoutParamsByBannerSize(Activity activity, Yodo1MasBannerAdSize bannerAdSize, ViewGroup.LayoutParams adSize) {
        // Without an activity there is no density to convert with, and without a size there is
        // nothing to set, so the caller's params, possibly null, come back untouched.
        if (null == activity || null == bannerAdSize) {
            Yodo1MasLog.d(TAG, "getLayoutParamsByBannerSize: ");
            return adSize;
        }
        // A non-null adSize is changed in place and returned, so a caller that passes a view's
        // params resizes that same object.
        if (adSize == null) {
            adSize = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The fixed sizes are given in dp and converted: 320x50, 320x100 and 300x250. Example at
        // density 2.0: LargeBanner becomes 640x200 px.
        if (Yodo1MasBannerAdSize.Banner == bannerAdSize) {
            adSize.width = Yodo1MasBannerUtil.dp2px(activity, 320);
            adSize.height = Yodo1MasBannerUtil.dp2px(activity, 50);
        } else if (Yodo1MasBannerAdSize.LargeBanner == bannerAdSize) {
            adSize.width = Yodo1MasBannerUtil.dp2px(activity, 320);
            adSize.height = Yodo1MasBannerUtil.dp2px(activity, 100);
        } else if (Yodo1MasBannerAdSize.IABMediumRectangle == bannerAdSize) {
            adSize.width = Yodo1MasBannerUtil.dp2px(activity, 300);
            adSize.height = Yodo1MasBannerUtil.dp2px(activity, 250);
        } else if (Yodo1MasBannerAdSize.SmartBanner == bannerAdSize) {
            // The smart size helpers already return pixels, so no dp2px step is applied; outside
            // the GP area both values are 0.
            adSize.width = Yodo1MasBannerUtil.getSmartBannerWidthInPixels(activity);
            adSize.height = Yodo1MasBannerUtil.getSmartBannerHeightInPixels(activity);
        } else if (Yodo1MasBannerAdSize.AdaptiveBanner == bannerAdSize) {
            adSize.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // getAdaptiveBannerHeight returns dp, unlike the smart helpers, so it is converted
            // here; a 0 from it gives a height of 0 px.
            int adaptiveBannerHeight = Yodo1MasBannerUtil.getAdaptiveBannerHeight(activity);
            adSize.height = Yodo1MasBannerUtil.dp2px(activity, adaptiveBannerHeight);
        }
        return adSize;
    }

    /**
     * dp to px
     *
     * @param context context
     * @param dip     dp
     * @return px
     */
    public static int dp2px(Context context, float  dip) {
        // Adding 0.5 before the cast rounds non-negative values to the nearest pixel instead of
        // truncating them: 50 dp at density 2.75 is 137.5, which becomes 138.
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dip * density + 0.5f);
    }

    /**
     * px to dp
     *
     * @param context context
     * @param px      px
     * @return dp
     */
    public static int px2dp(Context context, float px) {
        float density = context.getResources().getDisplayMetrics().density;
        // Same rounding in the other direction: 138 px at density 2.75 is about 50.18, which
        // becomes 50.
        return (int) (px / density + 0.5f);
    }

    /**
     * get adaptive banner height
     *
     * @param activity context
     */
    public static int getAdaptiveBannerHeight(@NonNull Activity activity) {
        int height = 0;
        // The GP size helper is called only in the GP area; any exception it throws is logged and
        // the height stays 0, so callers get 0 rather than an error.
        if (Yodo1MasUtils.isAreaGP(activity)) {
            try {
                height = Yodo1MasGpBannerAdsizeUtil.getAdaptiveBannerHeight(activity);
            } catch (Exception e) {
                Yodo1MasLog.d(TAG, "getAdaptiveBannerHeight method: error: " + e.getMessage());
            }
        }
        return height;
    }

    /**
     * getSmartBannerWidthInPixels
     *
     * @param context
     */
    private static int getSmartBannerWidthInPixels(Context context) {
        int width = 0;
        // Returns pixels; the result is 0 outside the GP area or when the helper throws.
        if (Yodo1MasUtils.isAreaGP(context)) {
            try {
                width = Yodo1MasGpBannerAdsizeUtil.getSmartBannerWidthInPixels(context);
            } catch (Exception e) {
                Yodo1MasLog.d(TAG, "getAdaptiveBannerHeight method: error: " + e.getMessage());
            }
        }
        return width;
    }

    /**
     * getSmartBannerHeightInPixels
     *
     * @param context
     */
    private static int getSmartBannerHeightInPixels(Context context) {
        int height = 0;
        // Same guard as the width: 0 outside the GP area or on any exception from the helper.
        if (Yodo1MasUtils.isAreaGP(context)) {
            try {
                height = Yodo1MasGpBannerAdsizeUtil.getSmartBannerHeightInPixels(context);
            } catch (Exception e) {
                Yodo1MasLog.d(TAG, "getAdaptiveBannerHeight method: error: " + e.getMessage());
            }
        }
        return height;
    }

    /**
     * get root view
     *
     * @param activity activity
     * @return
     */
    private static FrameLayout getRoot(@NonNull Activity activity) {
        // All banners share one FrameLayout with id drateno_mas_root inside the activity's content
        // view. It is created and attached on the first call and reused afterwards.
        FrameLayout content = activity.findViewById(android.R.id.content);
        FrameLayout root = content.findViewById(R.id.drateno_mas_root);
        if (root == null) {
            root = new FrameLayout(activity);
            root.setId(R.id.drateno_mas_root);
            // Added without params, so FrameLayout's default of MATCH_PARENT in both directions
            // applies and banner gravity is measured against the whole content area.
            content.addView(root);
        }
        return root;
    }

    /**
     * Get FrameLayout.LayoutParams
     *
     * @param align alignment flags: 1 left, 2 horizontal center, 4 right, 8 top, 16 vertical center, 32 bottom
     * @return
     */
    public static FrameLayout.LayoutParams getLayoutParams(int align) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT,
                FrameLayout.LayoutParams.WRAP_CONTENT);

        // Alignment is a bit set of the flags listed above. Each axis uses one flag only: center
        // beats right, which beats left, and center beats bottom, which beats top. Example: align
        // 34 (2 | 32) gives CENTER_HORIZONTAL | BOTTOM, and align 5 (1 | 4) gives RIGHT. When an
        // axis has no flag, no gravity is set for it.
        int passGravity = 0;
        if ((align & 2) == 2) {
            passGravity |= Gravity.CENTER_HORIZONTAL;
        } else if ((align & 4) == 4) {
            passGravity |= Gravity.RIGHT;
        } else if ((align & 1) == 1) {
            passGravity |= Gravity.LEFT;
        }

        if ((align & 16) == 16) {
            passGravity |= Gravity.CENTER_VERTICAL;
        } else if ((align & 32) == 32) {
            passGravity |= Gravity.BOTTOM;
        } else if ((align & 8) == 8) {
            passGravity |= Gravity.TOP;
        }
        layoutParams.gravity = passGravity;

        return layoutParams;
    }

    private static FrameLayout.LayoutParams getLayoutParams(int align, int offsetX, int offsetY) {
        FrameLayout.LayoutParams layoutParams = getLayoutParams(align);
        // The sign picks the edge: a positive offsetX becomes a left margin, and zero or a
        // negative value becomes a right margin of its magnitude. Example: offsetX -20 gives
        // rightMargin 20, and offsetX 0 gives rightMargin 0.
        if (offsetX > 0) {
            layoutParams.leftMargin = offsetX;
        } else {
            layoutParams.rightMargin = -offsetX;
        }

        // The vertical axis works the same way: positive gives a top margin, and zero or negative
        // gives a bottom margin, e.g. offsetY -50 gives bottomMargin 50.
        if (offsetY > 0) {
            layoutParams.topMargin = offsetY;
        } else {
            layoutParams.bottomMargin = -offsetY;
        }

        return layoutParams;
    }

    public static void addBannerView(@NonNull Activity activity, @NonNull View bannerAdView, int align, int offsetX, int offsetY) {
        // A view that already has a parent cannot be added to another ViewGroup, so it is detached
        // first; calling this again for a banner already shown therefore moves it instead of
        // failing.
        removeBannerView(bannerAdView);
        FrameLayout.LayoutParams layoutParams = Yodo1MasBannerUtil.getLayoutParams(align, offsetX, offsetY);
        FrameLayout root = Yodo1MasBannerUtil.getRoot(activity);
        // The params are set before addView, so the root lays the banner out with the new gravity
        // and margins from the start.
        bannerAdView.setLayoutParams(layoutParams);
        root.addView(bannerAdView);
    }

    public static void addBannerView(@NonNull Activity activity, @NonNull View bannerAdView, int align) {
        // Zero offsets go through the non-positive branches and give zero right and bottom
        // margins, so the banner sits flush against the aligned edges.
        addBannerView(activity, bannerAdView, align, 0, 0);
    }

    public static void addBannerView(@NonNull Activity activity, @NonNull View bannerAdView, int offsetX, int offsetY) {
        // 9 = top | left
        addBannerView(activity, bannerAdView, 9, offsetX, offsetY);
    }

    public static void removeBannerView(@NonNull View bannerAdView) {
        // Only a ViewGroup parent can remove a child; a view with no parent is left as it is.
        if (null != bannerAdView && bannerAdView.getParent() instanceof ViewGroup) {
            ((ViewGroup)bannerAdView.getParent()).removeView(bannerAdView);
        }
    }

    /**
     * declare the banner sizes supported by each ad network
     *
     * @return
     */
    public static HashMap<String, Yodo1MasBannerAdSize[]> getBannerSizeSupportMap() {
        // A new map is built on each call, so changes a caller makes to the map or its arrays do
        // not reach later calls. Keys are compared case-sensitively, so the upper-case and
        // lower-case codes are separate entries; "APPLOVIN" and "applovin" list different sizes.
        HashMap<String, Yodo1MasBannerAdSize[]> bannerSizeSupportMap = new HashMap<>();
        bannerSizeSupportMap.put("ADMOB", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner, Yodo1MasBannerAdSize.LargeBanner, Yodo1MasBannerAdSize.IABMediumRectangle, Yodo1MasBannerAdSize.SmartBanner, Yodo1MasBannerAdSize.AdaptiveBanner});
        bannerSizeSupportMap.put("APPLOVIN", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner, Yodo1MasBannerAdSize.AdaptiveBanner});
        bannerSizeSupportMap.put("IRONSOURCE", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner, Yodo1MasBannerAdSize.LargeBanner, Yodo1MasBannerAdSize.IABMediumRectangle, Yodo1MasBannerAdSize.SmartBanner, Yodo1MasBannerAdSize.AdaptiveBanner});
        bannerSizeSupportMap.put("admob", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner, Yodo1MasBannerAdSize.LargeBanner, Yodo1MasBannerAdSize.IABMediumRectangle, Yodo1MasBannerAdSize.SmartBanner, Yodo1MasBannerAdSize.AdaptiveBanner});
        bannerSizeSupportMap.put("applovin", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner, Yodo1MasBannerAdSize.IABMediumRectangle});
        bannerSizeSupportMap.put("facebook", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner});
        bannerSizeSupportMap.put("fyber", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner});
        bannerSizeSupportMap.put("inmobi", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner});
        bannerSizeSupportMap.put("ironsource", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner, Yodo1MasBannerAdSize.IABMediumRectangle});
        bannerSizeSupportMap.put("unity", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner});
        bannerSizeSupportMap.put("vungle", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner, Yodo1MasBannerAdSize.IABMediumRectangle});
        bannerSizeSupportMap.put("yandex", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner, Yodo1MasBannerAdSize.AdaptiveBanner});
        bannerSizeSupportMap.put("tencent", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner});
        bannerSizeSupportMap.put("csj", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner});
        bannerSizeSupportMap.put("mintegral", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner, Yodo1MasBannerAdSize.IABMediumRectangle});
        bannerSizeSupportMap.put("drateno", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner, Yodo1MasBannerAdSize.LargeBanner, Yodo1MasBannerAdSize.IABMediumRectangle, Yodo1MasBannerAdSize.SmartBanner,Yodo1MasBannerAdSize.AdaptiveBanner});
        bannerSizeSupportMap.put("bigo", new Yodo1MasBannerAdSize[]{Yodo1MasBannerAdSize.Banner});
        return bannerSizeSupportMap;
    }

    /**
     * filter to get adapters according to bannerAdSize
     *
     * @param bannerAdapterList
     * @param bannerAdSize
     * @return
     */
    public static List<Yodo1MasAdapterBase> filterByBannerSize(List<Yodo1MasAdapterBase> bannerAdapterList, Yodo1MasBannerAdSize bannerAdSize) {
        // An adapter is kept only when its getAdvertCode is a key in the map and that key's array
        // contains the requested size; codes missing from the map are dropped. Each array lists a
        // size at most once, so an adapter is added at most once. Example: for IABMediumRectangle,
        // "applovin" and "vungle" stay, while "APPLOVIN" and "facebook" go. The output keeps input
        // order.
        HashMap<String, Yodo1MasBannerAdSize[]> bannerSizeSupportMap = Yodo1MasBannerUtil.getBannerSizeSupportMap();
        List<Yodo1MasAdapterBase> filterBannerAdapterList = new ArrayList<>();
        for (Yodo1MasAdapterBase bannerAdapter : bannerAdapterList) {
            if (bannerSizeSupportMap.containsKey(bannerAdapter.getAdvertCode())) {
                Yodo1MasBannerAdSize[] sizes = bannerSizeSupportMap.get(bannerAdapter.getAdvertCode());
                int sizesLen = null != sizes ? sizes.length : 0;
                for (int i = 0; i < sizesLen; i++) {
                    if (sizes[i].equals(bannerAdSize)) {
                        filterBannerAdapterList.add(bannerAdapter);
                    }
                }
            }
        }

        return filterBannerAdapterList;
    }

    /**
     * filter the bannerAdapters which supports multiple instances
     *
     * @return
     */
    public static List<Yodo1MasBannerAdapterBase> filterByMultipleBannerSupport(List<Yodo1MasAdapterBase> adapterList, Yodo1MasBannerConfig currentRequestConfig) {
        List<Yodo1MasBannerAdapterBase> bannerAdapterList = new ArrayList<>();
        int existNum = Yodo1MasBannerHelper.getInstance().existSet.size();
        Yodo1MasLog.d(TAG, "filterByMultipleBannerSupport: existNum: " + existNum );
        ArrayList<Yodo1MasBannerAdapterBase> existBannerAdapterList = new ArrayList<>();
        // Collects every banner adapter held by the configs in the helper's existSet, skipping
        // null configs and empty lists, so each candidate can be checked against the advert codes
        // already in use.
        if (existNum >= 1) {
            for (Yodo1MasBannerConfig bannerConfig : Yodo1MasBannerHelper.getInstance().existSet) {
                if (null != bannerConfig && null != bannerConfig.bannerAdapters && bannerConfig.bannerAdapters.size() > 0) {
                    existBannerAdapterList.addAll(bannerConfig.bannerAdapters);
                }
            }
        }

        // A candidate whose advertCode matches no existing adapter is kept; one that does match is
        // kept only if it supports multiple instances. existMatch can be true only when the
        // candidate's banner adapter is non-null, so the second branch can call it. The output
        // follows the order of adapterList.
        for (Yodo1MasAdapterBase adapter : adapterList) {
            Yodo1MasBannerAdapterBase bannerAdapter = adapter.getBannerAdapter();
            boolean existMatch = false;
            for (Yodo1MasBannerAdapterBase existAdapter :
                    existBannerAdapterList) {
                if (null!= existAdapter && null != bannerAdapter && TextUtils.equals(existAdapter.advertCode, bannerAdapter.advertCode)) {
                    existMatch = true;
                    break;
                }
            }

            if (!existMatch) {
                bannerAdapterList.add(bannerAdapter);
            } else if (bannerAdapter.isSupportMultipleInstance()) {
                bannerAdapterList.add(bannerAdapter);
            }
        }

        return bannerAdapterList;
    }

    /**
     * get highest price
     *
     * @param bannerAdapterList
     * @return
     */
    public static double getHighestPrice(List<Yodo1MasBannerAdapterBase> bannerAdapterList) {
        // Starts from 0, so a list whose prices are all 0 or below gives 0, as do null and empty
        // lists. Load state is not checked. Example: prices 1.2, 3.5 and 0.8 give 3.5.
        double topPrice = 0;
        if (bannerAdapterList == null || bannerAdapterList.size() == 0) {
            return topPrice;
        }
        for (Yodo1MasBannerAdapterBase bannerAdapter : bannerAdapterList) {
            double price = bannerAdapter.getPrice();
            if (price > topPrice) {
                topPrice = price;
            }
        }
        return topPrice;
    }

    /**
     * get the loaded adapter with the highest price; a loaded MAX or RTB adapter is taken at once
     *
     * @param bannerAdapterList
     * @return
     */
    public static Yodo1MasBannerAdapterBase getBestSuitableAdapter(List<Yodo1MasBannerAdapterBase> bannerAdapterList) {
        Yodo1MasBannerAdapterBase topBannerAdapter = null;
        Yodo1MasBannerAdapterBase loadedAdapter = null;
        if (bannerAdapterList == null || bannerAdapterList.size() == 0) {
            return loadedAdapter;
        }
        // Walks the loaded, non-null adapters in list order. The first loaded one that is MAX or
        // an RTB placement is returned at once, replacing any higher-priced pick so far. Otherwise
        // the strictly highest price wins, and among equal prices the earlier adapter stays.
        // Example: loaded A at 2.0, loaded MAX B at 1.0 and loaded C at 5.0 give B; without B they
        // give C.
        for (Yodo1MasBannerAdapterBase bannerAdapter : bannerAdapterList) {
            if (bannerAdapter != null && bannerAdapter.isBannerAdvertLoaded()) {
                if (bannerAdapter.isMax() || bannerAdapter.isRtbPlacement()) {
                    topBannerAdapter = bannerAdapter;
                    break;
                }
                double price = bannerAdapter.getPrice();
                if (null == topBannerAdapter || price > topBannerAdapter.getPrice()) {
                    topBannerAdapter = bannerAdapter;
                }
            }
        }
        // The result is null when no adapter in the list is loaded.
        loadedAdapter = null != topBannerAdapter ? topBannerAdapter : loadedAdapter;
        return loadedAdapter;
    }

    /**
     * filter loaded banner ads and pick the highest priced one
     *
     * @param bannerAdapterList
     * @return
     */
    public static Yodo1MasBannerAdapterBase getPriceWinAdapter(List<Yodo1MasBannerAdapterBase> bannerAdapterList) {
        Yodo1MasBannerAdapterBase bannerAdapterResult = null;
        if (bannerAdapterList == null || bannerAdapterList.size() == 0) {
            return bannerAdapterResult;
        }
        // Only loaded adapters are copied into a new list, so the sort below never reorders the
        // caller's list.
        List<Yodo1MasBannerAdapterBase> filteredPriceList = new ArrayList<>();
        for (Yodo1MasBannerAdapterBase bannerAdapter : bannerAdapterList) {
            if (null != bannerAdapter && bannerAdapter.isBannerAdvertLoaded()) {
                filteredPriceList.add(bannerAdapter);
            }
        }
        // With no loaded adapter the result is null; with one, that adapter is returned without
        // any win or loss notice.
        if (filteredPriceList.size() == 0) {
            bannerAdapterResult = null;
        } else if (filteredPriceList.size() == 1) {
            bannerAdapterResult = filteredPriceList.get(0);
        } else {
            // Sorts by price, highest first. Collections.sort is stable, so adapters with equal
            // prices keep their input order and the earlier one wins. Example: loaded prices 1.0,
            // 3.0 and 2.0 sort to 3.0, 2.0, 1.0; the 3.0 adapter is returned and, if it is a
            // real-time bidding placement, notified with 2.0.
            Collections.sort(filteredPriceList, new Comparator<Yodo1MasBannerAdapterBase>() {
                @Override
                public int compare(Yodo1MasBannerAdapterBase a1, Yodo1MasBannerAdapterBase a2) {
                    return Double.compare(a2.getPrice(), a1.getPrice());
                }
            });
            Yodo1MasBannerAdapterBase bannerAdapter = filteredPriceList.get(0);
            Yodo1MasBannerAdapterBase bannerAdapterSecond = filteredPriceList.get(1);
            // Only the top two loaded adapters are looked at: a real-time bidding winner is told
            // the runner-up's price and code, and a real-time bidding runner-up is told it lost to
            // the winner's price, with reason 102.
            // With one loaded adapter, nobody is notified.
            if (Yodo1MasAdUtil.isRtcbPlacement(bannerAdapter.getBannerAdId())) {
                bannerAdapter.notifyWin(bannerAdapterSecond.getPrice(), bannerAdapterSecond.advertCode);
            }
            if (Yodo1MasAdUtil.isRtcbPlacement(bannerAdapterSecond.getBannerAdId())) {
                bannerAdapterSecond.notifyLoss(bannerAdapter.getPrice(), bannerAdapter.advertCode, 102);
            }
            bannerAdapterResult = bannerAdapter;
        }
        return bannerAdapterResult;
    }

}
