/*
 * Banner view that collects its settings into a Yodo1MasBannerConfig and hands that config to the
 * banner helper singleton when loadAd runs. The size can come from the adSize XML attribute or
 * from setAdSize. Size and listener are locked once a load has been dispatched, while placement,
 * custom data and the revenue listener can change at any time. loadAd always calls the helper on
 * the main thread, and destroy passes the same config back to the helper.
 */
package com.drateno.mas.banner;

import android.content.Context;
import android.content.res.TypedArray;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.R;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasBannerConfig;
import com.drateno.mas.utils.Yodo1MasBannerUtil;

import java.util.UUID;

public class Yodo1MasBannerAdView extends FrameLayout {

    private static final String TAG = "[Yodo1MasBannerAdView]";

    /**
     * Shared with the helper; each view gets its own random UUID as id, and bannerAdView is filled
     * in on the first dispatched load.
     */
    private Yodo1MasBannerConfig config;
    /**
     * Set only when a load is actually dispatched; it blocks repeat loads and later size or
     * listener changes, and destroy does not reset it.
     */
    private boolean calledLoadAd;
    /**
     * Raw attribute text, kept so loadAd can check it again; null when the attribute is absent.
     */
    private String bannerSizeXml;

    public Yodo1MasBannerAdView(@NonNull Context context) {
        super(context);
        init(context, null, 0);
    }

    public Yodo1MasBannerAdView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs, 0);
    }

    public Yodo1MasBannerAdView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs, defStyleAttr);
    }

    private void init(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        config = new Yodo1MasBannerConfig();
        config.id = UUID.randomUUID().toString();
        initAttrs(attrs);
    }

    private void initAttrs(@Nullable AttributeSet attrs) {
        try {
            TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.Yodo1MasBanner);
            bannerSizeXml = ta.getString(R.styleable.Yodo1MasBanner_adSize);
            ta.recycle();
            Yodo1MasLog.d(TAG, "initAttrs: bannerSize:" + bannerSizeXml);
            // An unparseable value is only logged here, but loadAd checks it again and refuses to
            // load.
            if (!TextUtils.isEmpty(bannerSizeXml)) {
                Yodo1MasBannerAdSize bannerAdSize = Yodo1MasBannerUtil.formatBannerAdSize(bannerSizeXml);
                if (bannerAdSize != null) {
                    setAdSize(bannerAdSize);
                } else {
                    Yodo1MasLog.e(TAG, "You set the wrong Banner AdSize, please refer to Yodo1MasBannerAdSize.java for the correct value");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void loadAd() {
        // Example: adSize="foo" parses to null, so loadAd returns before calledLoadAd is set; each
        // call logs the error again and no load is ever dispatched.
        if (!TextUtils.isEmpty(bannerSizeXml)) {
            Yodo1MasBannerAdSize bannerAdSize = Yodo1MasBannerUtil.formatBannerAdSize(bannerSizeXml);
            if (bannerAdSize == null) {
                Yodo1MasLog.e(TAG, "You set the wrong Banner AdSize, please refer to Yodo1MasBannerAdSize.java for the correct value");
                return;
            }
        }
        if (calledLoadAd) {
            return;
        }
        // A second guard: a config that already holds a view has already been sent to the helper.
        if (config.bannerAdView == null) {
            config.bannerAdView = this;
            calledLoadAd = true;
            boolean isMainThread = Looper.myLooper() == Looper.getMainLooper();
            if (isMainThread) {
                Yodo1MasBannerHelper.getInstance().loadBannerAd(config);
            } else {
                // Called from a background thread, the load is posted to the current activity's UI
                // thread.
                Yodo1MasHelper.getInstance().getCurrentActivity().runOnUiThread(() -> {
                    Yodo1MasBannerHelper.getInstance().loadBannerAd(config);
                });
            }
        }
    }

    public void setAdSize(@NonNull Yodo1MasBannerAdSize bannerAdSize) {
        if (calledLoadAd) {
            Yodo1MasLog.e(TAG, "The setAdSize method must be called before the loadAd method.");
            return;
        }
        config.size = bannerAdSize;
        Yodo1MasLog.d(TAG, "setAdSize: bannerSize:" + bannerAdSize);
    }

    public void setAdListener(@NonNull Yodo1MasBannerAdListener adListener) {
        if (calledLoadAd) {
            Yodo1MasLog.e(TAG, "The setAdListener method must be called before the loadAd method.");
            return;
        }
        config.listener = adListener;
    }

    /**
     * Unlike the size and listener setters, this works after loadAd too; a non-null listener also
     * turns on banner revenue reporting in analytics.
     */
    public void setAdRevenueListener(@NonNull Yodo1MasBannerAdRevenueListener revenueListener) {
        config.revenueListener = revenueListener;
        if (revenueListener != null) {
            Yodo1MasDataAnalytics.setRevenueReportByAdType(Yodo1Mas.AdType.Banner);
        }
    }

    public void setAdPlacement(String placement) {
        config.placement = placement;
    }

    public void setAdCustomData(String customData) {
        config.customData = customData;
    }

    /**
     * The helper receives this view's config; because calledLoadAd stays true, this view cannot
     * load again afterwards.
     */
    public void destroy() {
        Yodo1MasBannerHelper.getInstance().destroy(config);
    }
}
