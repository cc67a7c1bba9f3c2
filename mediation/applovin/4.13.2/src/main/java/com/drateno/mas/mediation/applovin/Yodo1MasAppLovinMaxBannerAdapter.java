/*
 * Shows banners through a single MaxAdView that is rebuilt only when the banner unit id changes.
 * loadBannerAdvert sizes the view and sets placement and custom data. It then loads directly, or
 * first asks Amazon for a bid and passes the outcome to the view before loading. The view listener
 * moves bannerState and advertAdapterState between LOADING, LOADED, NONE and FAILED. After a load
 * or display failure it steps to the next banner id and loads again. The revenue listener copies
 * impression fields and emits CODE_PAY_REVENUE. A destroying dismiss releases the view and forgets
 * the unit id, so the next load builds a new view.
 */
package com.drateno.mas.mediation.applovin;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.amazon.device.ads.AdError;
import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdCallback;
import com.amazon.device.ads.DTBAdRequest;
import com.amazon.device.ads.DTBAdResponse;
import com.amazon.device.ads.DTBAdSize;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxAdViewAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxAdView;
import com.applovin.sdk.AppLovinSdkUtils;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.banner.Yodo1MasBannerAdSize;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasNetworkNameUtils;

import java.util.List;

public class Yodo1MasAppLovinMaxBannerAdapter extends Yodo1MasBannerAdapterBase {

    public boolean isMax() {
        return true;
    }

    /**
     * The one view this adapter owns. It is null before the first load with a valid id and after a
     * destroying dismiss.
     */
    private MaxAdView bannerAd;
    /**
     * The unit id bannerAd was built for, compared on every load to decide whether to rebuild.
     */
    private String currBannerUnitId;

    public Yodo1MasAppLovinMaxBannerAdapter(List<Yodo1MasAdapterBase.AdId> validAdIds) {
        super(validAdIds);
    }

    @Override
    public boolean isSupportMultipleInstance() {
        // Returns false: only the single bannerAd exists at a time.
        return false;
    }

    @Override
    public boolean isBannerAdvertLoaded() {
        // All three conditions must hold, so a freshly built view still counts as not loaded until
        // onAdLoaded sets LOADED.
        return bannerAd != null && getBannerAdId() != null && super.bannerState == Yodo1MasAdapterBase.AdvertState.LOADED;
    }

    @Override
    public void loadBannerAdvert(@NonNull Activity activity) {
        super.loadBannerAdvert(activity);
        // Returns without changing state when the parent adapter is missing or not initialized, so
        // nothing loads until this is called again.
        if (super.relateAdapter == null || !super.relateAdapter.isInitSDK()) {
            return;
        }
        Yodo1MasAdapterBase.AdId adId = getBannerAdId();
        // A new MaxAdView is built only when there is no current unit id or the unit id has
        // changed, and the view it replaces is destroyed. The same unit id reuses the existing view.
        if (adId != null && !TextUtils.isEmpty(adId.adId)
                && (TextUtils.isEmpty(currBannerUnitId) || !adId.adId.equals(currBannerUnitId))) {
            if (bannerAd != null) {
                bannerAd.destroy();
            }
            bannerAd = new MaxAdView(adId.adId, activity);
            //设置监听回调
            bannerAd.setListener(bannerListener);
            //设置价格回调
            bannerAd.setRevenueListener(new MaxAdRevenueListener() {
                @Override
                public void onAdRevenuePaid(@NonNull MaxAd ad) {
                    Yodo1MasLog.d(TAG, " onAdRevenuePaid: AdUnitId: " + ad.getAdUnitId() + " NetworkName: " + ad.getNetworkName());
                    // Revenue fields are copied before the revenue callback so the receiver sees the
                    // values from this impression.
                    adNetworkUnitId = ad.getAdUnitId();
                    adSource = ad.getNetworkName();
                    adSourceUnitId = ad.getNetworkPlacement();
                    revenue = ad.getRevenue();
                    revenuePrecision = ad.getRevenuePrecision();
                    // networkName comes from the waterfall entry that loaded, passed through
                    // Yodo1MasNetworkNameUtils, not from ad.getNetworkName().
                    String networkName = Yodo1MasAppLovinMaxUtil.getLoadedNetworkName(ad.getWaterfall());
                    Yodo1MasAppLovinMaxBannerAdapter.this.networkName = Yodo1MasNetworkNameUtils.getNetworkName(networkName);
                    callback(Yodo1MasAdEvent.CODE_PAY_REVENUE, "");
                }
            });
            // Recorded after the listeners are attached, so a later load with the same id reuses
            // this view and its listeners.
            currBannerUnitId = adId.adId;
        }
        // Only LOADING blocks a request, so calling this on a LOADED banner requests a fresh ad.
        // With no valid id on the first call bannerAd stays null and nothing loads.
        if (bannerAd != null && super.bannerState != Yodo1MasAdapterBase.AdvertState.LOADING) {
            Yodo1MasLog.d(super.TAG, "method: loadBannerAdvert, load banner ad...");
            //设置bannerAd宽高
            setBannerSize(activity, bannerAd);
            //placement and customData
            if (!TextUtils.isEmpty(super.placement)) {
                bannerAd.setPlacement(super.placement);
            }
            if (!TextUtils.isEmpty(super.customData)) {
                bannerAd.setCustomData(super.customData);
            }
            // If the Amazon unit id is empty or the Amazon SDK is not initialized, MAX loads
            // directly with no Amazon bid.
            String amazonUnitId = Yodo1MasAppLovinMaxUtil.getAmazonUnitId(adId);
            if (!TextUtils.isEmpty(amazonUnitId) && AdRegistration.isInitialized()) {
                loadAmazonAdfirst(amazonUnitId, bannerAd);
            } else {
                bannerAd.loadAd();
            }
            // The state becomes LOADING as soon as the request is issued, even on the Amazon path
            // where loadAd runs later in the Amazon callback.
            super.bannerState = Yodo1MasAdapterBase.AdvertState.LOADING;
            super.advertAdapterState = AdvertAdapterState.LOADING;
            logAdIdInfo(adId);
        }
    }

    @Override
    public View getBannerView() {
        return bannerAd;
    }

    @Override
    public void dismissBannerAdvert(boolean destroy) {
        super.dismissBannerAdvert(destroy);
        // Without destroy only the base dismissal runs, and the view, unit id and states are kept.
        // With destroy, clearing currBannerUnitId forces the next load to build a new view.
        if (bannerAd != null && destroy) {
            bannerAd.destroy();
            bannerAd = null;
            currBannerUnitId = null;
            super.bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
            super.advertAdapterState = AdvertAdapterState.NONE;
        }
    }

    //---- 设置bannerAd宽高大小
    private void setBannerSize(Activity activity, MaxAdView bannerAd) {
        Yodo1MasBannerAdSize sizeType = super.bannerConfig.size;
        Yodo1MasLog.d(super.TAG, "setBannerSize: size: " + sizeType.name());
        // Only AdaptiveBanner changes the view; other sizes leave its layout params as they are.
        if (Yodo1MasBannerAdSize.AdaptiveBanner == sizeType) {
            // The adaptive height is given in dp and converted to pixels. For example, 50 dp at
            // density 2.0 gives 100 px, with the width filling the parent.
            int height = AppLovinSdkUtils.dpToPx(activity, MaxAdFormat.BANNER.getAdaptiveSize(activity).getHeight());
            bannerAd.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, height));
            bannerAd.setExtraParameter("adaptive_banner", "true");
        }
    }

    //---BannerAdapter回调
    private final MaxAdViewAdListener bannerListener = new MaxAdViewAdListener() {
        @Override
        public void onAdLoaded(MaxAd ad) {
            //当广告系列收到广告加载成功时呼叫。
            String message = "method: onAdLoaded, banner, AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, message);
            //状态更新
            bannerState = Yodo1MasAdapterBase.AdvertState.LOADED;
            adSource = ad.getNetworkName();
            // Revenue is scaled per thousand impressions: a revenue of 0.002 gives a price of 2.0.
            price = ad.getRevenue() * 1000;
            //埋点和回调
            trackAdRequestSuccessed();
            callback(Yodo1MasAdEvent.CODE_LOADED, TAG + ":{" + message + "}");
            advertAdapterState = AdvertAdapterState.LOADED;
            callbackAdapterState();
        }

        @Override
        public void onAdLoadFailed(String adUnitId, MaxError error) {
            //当广告因任何原因而无法加载时调用。
            String message = "method: onAdLoadFailed, banner, AdUnitId: " + adUnitId + ", error: " + error.getWaterfall();
            Yodo1MasLog.d(TAG, message);
            //状态更新
            price = 0;
            // Price and source are cleared so a failed load carries no stale values from the
            // previous ad.
            adSource = "";
            //埋点和回调
            trackAdRequestFailed(error.getCode(), error.getMessage());
            Yodo1MasError masError = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
            callback(masError);
            // Setting NONE lifts the LOADING guard so the retry can issue a request. The retry
            // advances to the next banner id and reloads after a delay through the base class.
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
            advertAdapterState = AdvertAdapterState.FAILED;
            callbackAdapterState();
            //补位加载
            nextBanner();
            loadBannerAdvertDelayed();
        }

        @Override
        public void onAdDisplayed(MaxAd ad) {
            //当广告显示在手机屏幕上时呼叫。
            String message = "method: onAdDisplayed, banner, AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, message);
            //埋点和回调
            callback(Yodo1MasAdEvent.CODE_OPENED, "");
        }

        @Override
        public void onAdDisplayFailed(MaxAd ad, MaxError error) {
            //当广告无法在屏幕上显示时呼叫。
            String message = "method: onAdDisplayFailed, banner, AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName() + ", error: " + error.getWaterfall();
            Yodo1MasLog.d(TAG, message);
            //状态更新
            price = 0;
            //埋点和回调
            Yodo1MasError masError = new Yodo1MasError(-600201, TAG + ":{" + message + "}");
            callbackDisplayError(masError, error.getCode(), error.getMessage());
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
            advertAdapterState = AdvertAdapterState.FAILED;
            callbackAdapterState();
            //补位加载
            nextBanner();
            // Unlike a load failure, a display failure reloads at once through the base class's
            // no-argument loadBannerAdvert, with no delay.
            loadBannerAdvert();
        }

        @Override
        public void onAdClicked(MaxAd ad) {
            //当手机屏幕被广告点击时调用。
            String message = "method: onAdClicked, banner, AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            // Clicks are only logged; no event is forwarded.
            Yodo1MasLog.d(TAG, message);
        }

        @Override
        public void onAdHidden(MaxAd ad) {
            //当广告被隐藏并且显示广告的接口关闭时呼叫。
        }

        @Override
        public void onAdExpanded(MaxAd ad) {
            //当广告展开并且在手机屏幕上显示全屏广告时呼叫。
            String message = "method: onAdExpanded, banner, AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, message);
            // Expand and collapse are forwarded with the same codes as show (CODE_OPENED) and close
            // (CODE_CLOSED).
            callback(Yodo1MasAdEvent.CODE_OPENED, TAG + ":{" + message + "}");
        }

        @Override
        public void onAdCollapsed(MaxAd ad) {
            //当广告收拢回到手机屏幕上的原始大小时调用。
            String message = "method: onAdCollapsed, banner, AdUnitId: " + ad.getAdUnitId() + ", NetworkName: " + ad.getNetworkName();
            Yodo1MasLog.d(TAG, message);
            callback(Yodo1MasAdEvent.CODE_CLOSED, TAG + ":{" + message + "}");
            //补位加载
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
            loadBannerAdvert();
        }
    };

    // 通过AmazonSDK桥接的方式加载MAX广告
    private void loadAmazonAdfirst(String amazonUnitId, MaxAdView bannerAd) {
        // The Amazon request always uses the fixed BANNER size, even for adaptive banners. Success
        // and failure both attach the outcome under their own key and then call loadAd, so the MAX
        // load goes ahead either way.
        AppLovinSdkUtils.Size adBannerSize = MaxAdFormat.BANNER.getSize();
        DTBAdSize adSize = new DTBAdSize(adBannerSize.getWidth(), adBannerSize.getHeight(), amazonUnitId);
        DTBAdRequest adLoader = new DTBAdRequest();
        adLoader.setSizes(new DTBAdSize[]{adSize});
        adLoader.loadAd(new DTBAdCallback() {
            @Override
            public void onFailure(@NonNull AdError adError) {
                bannerAd.setLocalExtraParameter("amazon_ad_error", adError);
                bannerAd.loadAd();
            }

            @Override
            public void onSuccess(@NonNull DTBAdResponse adResponse) {
                bannerAd.setLocalExtraParameter("amazon_ad_response", adResponse);
                bannerAd.loadAd();
            }
        });
    }
}
