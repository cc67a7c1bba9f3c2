/*
 * Loads and shows IronSource banners through one IronSourceBannerLayout, which is also the view
 * handed to the host. Two state fields move together: bannerState follows the SDK load (NONE,
 * LOADING, LOADED), and advertAdapterState is what callbackAdapterState reports. Loading builds
 * the layout lazily and then asks the SDK. The listener either sets LOADED, or on failure resets
 * to NONE, calls nextBanner and schedules a delayed reload. A dismissed banner screen triggers an
 * immediate reload, and only dismissal with release destroys the layout.
 */
package com.drateno.mas.mediation.ironsource;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.ISBannerSize;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.IronSourceBannerLayout;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.BannerListener;
import com.drateno.mas.banner.Yodo1MasBannerAdSize;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.List;

public class Yodo1MasIronSourceMaxBannerAdapter extends Yodo1MasBannerAdapterBase {
    public Yodo1MasIronSourceMaxBannerAdapter(List<Yodo1MasAdapterBase.AdId> adIds) {
        super(adIds);
    }

    @Override
    public boolean isMax() {
        return true;
    }

    @Override
    public boolean isBannerAdvertLoaded() {
        // The base result is ignored. Loaded needs both a layout and LOADED state, so after a
        // release it is false.
        super.isBannerAdvertLoaded();
        return bannerAd != null && bannerState == Yodo1MasAdapterBase.AdvertState.LOADED;
    }

    private IronSourceBannerLayout bannerAd;

    @Override
    public void loadBannerAdvert(@NonNull Activity activity) {
        super.loadBannerAdvert(activity);
        // A related adapter that exists but has not set up the SDK stops the load; with no related
        // adapter the load goes on.
        if (relateAdapter != null && !relateAdapter.isInitSDK()) return;

        if (bannerAd == null) {
            // The layout is built once, with the size in bannerConfig at that moment, so a later
            // size change applies only after a release builds a new layout.
            bannerAd = new IronSourceBannerLayout(activity, getBannerSize());
            bannerAd.setBannerListener(bannerListener);
        }

        // The guard comes after the layout is built, so a repeated call during a load makes no
        // second SDK request.
        if (bannerState == Yodo1MasAdapterBase.AdvertState.LOADING) return;

        String method = "loadBannerAdvert";
        String message = "method: " + method + ", loading banner ad...";
        Log.d(TAG, message);

        // An empty placement leaves the layout's placement name as it is.
        if (!TextUtils.isEmpty(bannerConfig.placement)) {
            bannerAd.setPlacementName(bannerConfig.placement);
        }
        IronSource.loadBanner(bannerAd);
        bannerState = Yodo1MasAdapterBase.AdvertState.LOADING;
        advertAdapterState = Yodo1MasBannerAdapterBase.AdvertAdapterState.LOADING;
    }

    /**
     * LargeBanner maps to LARGE, IABMediumRectangle to RECTANGLE, SmartBanner to SMART, and
     * AdaptiveBanner to a banner-sized size of its own with the adaptive flag. Any other size gives
     * BANNER. bannerConfig.size must be non-null, since name() is called on it.
     */
    private ISBannerSize getBannerSize() {
        ISBannerSize adSize = ISBannerSize.BANNER;
        Yodo1MasBannerAdSize size = bannerConfig.size;
        String method = "setBannerSize";
        Log.d(TAG, method + ": size: " + size.name());
        if (Yodo1MasBannerAdSize.LargeBanner == size) {
            adSize = ISBannerSize.LARGE;
        } else if (Yodo1MasBannerAdSize.IABMediumRectangle == size) {
            adSize = ISBannerSize.RECTANGLE;
        } else if (Yodo1MasBannerAdSize.SmartBanner == size) {
            adSize = ISBannerSize.SMART;
        } else if (Yodo1MasBannerAdSize.AdaptiveBanner == size) {
            // A size of its own, so the shared BANNER constant stays non-adaptive.
            adSize = new ISBannerSize(320, 50);
            adSize.setAdaptive(true);
        }
        return adSize;
    }

    @Override
    public View getBannerView() {
        return bannerAd;
    }

    @Override
    public void dismissBannerAdvert(boolean release) {
        super.dismissBannerAdvert(release);
        // Without release, the layout and both states are kept, so a later load reuses the same
        // layout.
        if (this.bannerAd != null && release) {
            IronSource.destroyBanner(bannerAd);
            bannerAd = null;
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
            advertAdapterState = Yodo1MasBannerAdapterBase.AdvertAdapterState.NONE;
        }
    }

    @Override
    public boolean isSupportMultipleInstance() {
        return false;
    }

    /**
     * Clicks and leaving the application are only logged; no event is passed on for them.
     */
    private final BannerListener bannerListener = new BannerListener() {
        @Override
        public void onBannerAdLoaded() {
            String method = "onBannerAdLoaded";
            String message = "method: " + method;
            Log.d(TAG, message);

            bannerState = Yodo1MasAdapterBase.AdvertState.LOADED;
            callback(Yodo1MasAdEvent.CODE_LOADED, TAG + ":{" + message + "}");

            advertAdapterState = AdvertAdapterState.LOADED;
            callbackAdapterState();
        }

        @Override
        public void onBannerAdLoadFailed(IronSourceError ironSourceError) {
            String method = "onBannerAdLoadFailed";
            String message = "method: " + method + ", error: " + ironSourceError.toString();
            Log.d(TAG, message);

            // Only bannerState returns to NONE here, while the adapter state becomes FAILED below.
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;

            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
            callback(error);

            advertAdapterState = AdvertAdapterState.FAILED;
            callbackAdapterState();

            // After reporting, the next banner is chosen and a delayed reload is scheduled, so one
            // failure does not end banner loading.
            nextBanner();
            loadBannerAdvertDelayed();
        }

        @Override
        public void onBannerAdClicked() {
            String method = "onBannerAdClicked";
            String message = "method: " + method;
            Log.d(TAG, message);
        }

        @Override
        public void onBannerAdScreenPresented() {
            String method = "onBannerAdScreenPresented";
            String message = "method: " + method;
            Log.d(TAG, message);

            callback(Yodo1MasAdEvent.CODE_OPENED, TAG + ":{" + message + "}");
        }

        @Override
        public void onBannerAdScreenDismissed() {
            String method = "onBannerAdScreenDismissed";
            String message = "method: " + method;
            Log.d(TAG, message);

            // bannerState drops to NONE, so isBannerAdvertLoaded is false until the reload below
            // reports a new load.
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;

            callback(Yodo1MasAdEvent.CODE_CLOSED, TAG + ":{" + message + "}");

            loadBannerAdvert();
        }

        @Override
        public void onBannerAdLeftApplication() {
            String method = "onBannerAdLeftApplication";
            String message = "method: " + method;
            Log.d(TAG, message);
        }
    };
}
