/*
 * Adapts the Bigo ads SDK banner to the mediation banner base class. loadBannerAdvert builds a
 * BannerAdRequest for the current ad id and passes it to a BannerAdLoader. The loader's listener
 * keeps the returned BannerAd and reports whether the load succeeded or failed. The adapter holds
 * at most one BannerAd, destroying the old one when a new one arrives, and tracks progress in the
 * inherited bannerState and advertAdapterState fields. When a load or display fails, the adapter
 * moves to the next ad id and retries, unless the current placement is the last one, in which case
 * it reports the error.
 */
package com.drateno.mas.mediation.bigo;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.banner.Yodo1MasBannerAdSize;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdId;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.AdvertState;

import java.util.List;

import sg.bigo.ads.api.AdError;
import sg.bigo.ads.api.AdInteractionListener;
import sg.bigo.ads.api.AdLoadListener;
import sg.bigo.ads.api.AdSize;
import sg.bigo.ads.api.BannerAd;
import sg.bigo.ads.api.BannerAdLoader;
import sg.bigo.ads.api.BannerAdRequest;

public class Yodo1MasBigoBannerAdapter extends Yodo1MasBannerAdapterBase {

    /**
     * The most recently loaded banner, whose view getBannerView returns; it is null before the
     * first load and after a dismiss with release.
     */
    private BannerAd bannerAd;
    /**
     * Slot id of the latest request: it is set when loading starts and cleared by a dismiss with
     * release.
     */
    private String currBannerUnitId;

    public Yodo1MasBigoBannerAdapter(List<AdId> adIds) {
        super(adIds);
    }

    /**
     * Both branches yield AdSize.BANNER, so every configured size requests a standard banner; the
     * log text says setBannerSize.
     */
    private AdSize getBannerSize() {
        Yodo1MasBannerAdSize size = bannerConfig.size;
        Yodo1MasLog.d(TAG, "setBannerSize: size: " + size.name());
        AdSize result;
        if (Yodo1MasBannerAdSize.Banner == size) {
            result = AdSize.BANNER;
        } else {
            result = AdSize.BANNER;
        }
        return result;
    }

    @Override
    public boolean isBannerAdvertLoaded() {
        super.isBannerAdvertLoaded();
        // The super call's result is discarded. An expired Bigo ad reports false even though
        // bannerState is still LOADED.
        return bannerAd != null && getBannerAdId() != null && bannerState == AdvertState.LOADED && !bannerAd.isExpired();
    }

    @Override
    public void loadBannerAdvert(@NonNull Activity activity) {
        super.loadBannerAdvert(activity);
        // The SDK must have been initialised through relateAdapter; otherwise the call goes
        // straight to handleNetworkNotInited.
        if (null != relateAdapter && relateAdapter.isInitSDK()) {
            //有设置sdk初始化
            AdId bannerAdId = getBannerAdId();
            // A missing or empty ad id ends the call without any callback.
            if (bannerAdId != null && !TextUtils.isEmpty(bannerAdId.adId)) {
                if (!isNetworkInited()) {
                    handleNetworkNotInited();
                    return;
                }
                // While a request is in flight, repeated calls do nothing, so only one loader runs
                // at a time.
                if (bannerState == AdvertState.LOADING) {
                    return;
                }
                currBannerUnitId = bannerAdId.adId;
                Yodo1MasLog.d(TAG, "method: loadBannerAdvert, loading banner ad...");
                AdSize bannerSize = getBannerSize();
                BannerAdRequest.Builder builder = new BannerAdRequest.Builder();
                builder.withSlotId(bannerAdId.adId);
                builder.withAdSizes(new AdSize[]{bannerSize});
                // Age is sent only when positive, so a value of 0 or below is left out of the
                // request.
                if (Yodo1MasHelper.getInstance().getUserAge() > 0) {
                    builder.withAge(Yodo1MasHelper.getInstance().getUserAge());
                }
                BannerAdRequest adRequest = builder.build();
                BannerAdLoader loader = new BannerAdLoader.Builder().withAdLoadListener(adLoadListener).build();
                loader.loadAd(adRequest);
                bannerState = AdvertState.LOADING;
                advertAdapterState = AdvertAdapterState.LOADING;
                logAdIdInfo(bannerAdId);
            }
        } else {
            handleNetworkNotInited();
        }
    }

    /**
     * Handles load results for requests made by loadBannerAdvert, and runs the waterfall over the
     * ad ids.
     */
    private final AdLoadListener<BannerAd> adLoadListener = new AdLoadListener<BannerAd>() {

        @Override
        public void onError(@NonNull AdError adError) {
            String info = "method: onError, load fialed errorCode: " + adError.getCode() + " errorMessage: " + adError.getMessage() + "}";
            Yodo1MasLog.d(TAG, info);
            trackAdRequestFailed(adError.getCode(), adError.getMessage());
            // Resetting to NONE lets the next loadBannerAdvert pass the LOADING guard.
            bannerState = AdvertState.NONE;
            // Only the last placement reports error -600202 and marks the adapter FAILED; any
            // earlier placement advances with nextBanner and reloads after a delay.
            if (isLastPlacement()) {
                Yodo1MasError yodo1MasError = new Yodo1MasError(-600202, TAG + ":{" + info + "}");
                callback(yodo1MasError);
                advertAdapterState = AdvertAdapterState.FAILED;
                callbackAdapterState();
            } else {
                nextBanner();
                loadBannerAdvertDelayed();
            }
        }

        @Override
        public void onAdLoaded(@NonNull BannerAd bannerAd) {
            String info = "method: onAdLoaded ";
            Yodo1MasLog.d(TAG, info);
            // The banner held before is released when a new one replaces it.
            if (Yodo1MasBigoBannerAdapter.this.bannerAd != null) {
                Yodo1MasBigoBannerAdapter.this.bannerAd.destroy();
            }
            Yodo1MasBigoBannerAdapter.this.bannerAd = bannerAd;
            Yodo1MasBigoBannerAdapter.this.bannerAd.setAdInteractionListener(bannerListener);
            // Without a bid, price keeps whatever value it already held.
            if (bannerAd.getBid() != null) {
                price = bannerAd.getBid().getPrice();
            }
            bannerState = AdvertState.LOADED;
            trackAdRequestSuccessed();
            callback(Yodo1MasAdEvent.CODE_LOADED, TAG + ":{" + info + "}");
            advertAdapterState = AdvertAdapterState.LOADED;
            callbackAdapterState();
        }
    };

    /**
     * Only valid while a banner is held, because bannerAd is dereferenced without a check.
     */
    public View getBannerView() {
        return bannerAd.adView();
    }

    @Override
    public void dismissBannerAdvert(boolean release) {
        super.dismissBannerAdvert(release);
        // Without release, the held banner is kept for later display; with release, the ad and
        // both states return to NONE.
        if (bannerAd != null && release) {
            bannerAd.destroy();
            bannerAd = null;
            currBannerUnitId = null;
            bannerState = AdvertState.NONE;
            advertAdapterState = AdvertAdapterState.NONE;
        }
    }

    @Override
    public boolean isSupportMultipleInstance() {
        // Only one banner instance is supported.
        return false;
    }

    @Override
    public void notifyWin(@Nullable Double secondPrice, @Nullable String adn) {
        // Does nothing unless a loaded ad carries a bid; the same holds for notifyLoss.
        if (bannerAd != null && bannerAd.getBid() != null) {
            bannerAd.getBid().notifyWin(secondPrice,adn);
        }
    }

    @Override
    public void notifyLoss(@Nullable Double winPrice, @Nullable String adn, int loseReason) {
        if (bannerAd != null && bannerAd.getBid() != null) {
            bannerAd.getBid().notifyLoss(winPrice,adn,loseReason);
        }
    }

    private final AdInteractionListener bannerListener = new AdInteractionListener() {
        @Override
        public void onAdError(@NonNull AdError adError) {
            String info = "method: onAdError, errorCode: " + adError.getCode() + " errorMessage: " + adError.getMessage();
            Yodo1MasLog.d(TAG, info);
            // Display errors follow the same waterfall as load errors, but the last placement
            // reports -600201 through callbackDisplayError.
            if (isLastPlacement()) {
                Yodo1MasError yodo1MasError = new Yodo1MasError(-600201, TAG + ":{" + info + "}");
                callbackDisplayError(yodo1MasError, adError.getCode(), adError.getMessage());
                advertAdapterState = AdvertAdapterState.FAILED;
                callbackAdapterState();
            } else {
                nextBanner();
                loadBannerAdvertDelayed();
            }
        }

        @Override
        public void onAdImpression() {
            String info = "method: onAdImpression";
            Yodo1MasLog.d(TAG, info);
            // An impression is reported as OPENED, while clicks and opens below are only logged.
            callback(Yodo1MasAdEvent.CODE_OPENED, TAG + ":{" + info + "}");
        }

        @Override
        public void onAdClicked() {
            String info = "method: onAdClicked";
            Yodo1MasLog.d(TAG, info);
        }

        @Override
        public void onAdOpened() {
            String info = "method: onAdOpened";
            Yodo1MasLog.d(TAG, info);
        }

        @Override
        public void onAdClosed() {
            String info = "method: onAdClosed";
            Yodo1MasLog.d(TAG, info);
            callback(Yodo1MasAdEvent.CODE_CLOSED, info);
            // Closing triggers the parameterless loadBannerAdvert so that a fresh banner is
            // fetched.
            loadBannerAdvert();
        }
    };
}
