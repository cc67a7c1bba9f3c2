/*
 * Loads and manages one ironSource banner view for the mediation banner flow, tracking progress in
 * the inherited bannerState and advertAdapterState fields. loadBannerAdvert creates the
 * IronSourceBannerLayout on first use, attaches bannerListener to it and starts a load. The
 * listener then moves bannerState to LOADED or NONE and reports events upward.
 * dismissBannerAdvert(true) destroys the view and resets both states, so the next load builds a
 * new layout.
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
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.Yodo1MasBannerAdapterBase;

public class Yodo1MasIronSourceMaxBannerAdapter extends Yodo1MasBannerAdapterBase {

    /**
     * Created lazily in loadBannerAdvert and set back to null only by a destroying dismiss.
     * Because getBannerView returns it, that view is null before the first load and after a
     * destroy.
     */
    private IronSourceBannerLayout bannerAd;

    @Override
    public boolean isMax() {
        return true;
    }

    /**
     * Loaded requires both a live layout and the LOADED state, so this is false after a destroy or
     * while a load is running.
     */
    @Override
    public boolean isBannerAdvertLoaded() {
        super.isBannerAdvertLoaded();

        return null != bannerAd && bannerState == Yodo1MasAdapterBase.AdvertState.LOADED;
    }

    /**
     * Three guards can stop the call: a related adapter that exists but is not initialised, a
     * missing or empty banner id, or a load already in progress. A null relateAdapter does not
     * block loading.
     */
    @Override
    public void loadBannerAdvert(@NonNull Activity activity) {
        super.loadBannerAdvert(activity);
        if (null != relateAdapter && !relateAdapter.isInitSDK()) {
            return;
        }

        Yodo1MasAdapterBase.AdId currAdId = getBannerAdId();
        if (null == currAdId || TextUtils.isEmpty(currAdId.adId)) {
            return;
        }

        // The layout and its listener are created once and reused across loads. The size is fixed
        // at creation, so a later change to bannerConfig.size only takes effect after a destroying
        // dismiss.
        if (null == bannerAd) {
            bannerAd = new IronSourceBannerLayout(activity, getBannerSize());
            bannerAd.setBannerListener(bannerListener);
        }

        // LOADING is set right after loadBanner, so a second call before the listener answers does
        // nothing. bannerListener later sets LOADED or NONE.
        if (bannerState != Yodo1MasAdapterBase.AdvertState.LOADING) {
            String method = "loadBannerAdvert";
            String message = "method: " + method + ", loading banner ad...";
            Log.d(TAG, message);

            if (!TextUtils.isEmpty(bannerConfig.placement)) {
                bannerAd.setPlacementName(bannerConfig.placement);
            }

            IronSource.loadBanner(bannerAd);
            bannerState = Yodo1MasAdapterBase.AdvertState.LOADING;
            advertAdapterState = AdvertAdapterState.LOADING;
        }
    }

    /**
     * Both paths return ISBannerSize.BANNER, so every Yodo1MasBannerAdSize maps to the standard
     * banner size. bannerConfig.size must be non-null because name() is called on it.
     */
    private ISBannerSize getBannerSize() {
        Yodo1MasBannerAdSize size = bannerConfig.size;
        Log.d(TAG, "setBannerSize: size: " + size.name());

        if (Yodo1MasBannerAdSize.Banner == size) {
            return ISBannerSize.BANNER;
        }

        return ISBannerSize.BANNER;
    }

    @Override
    public View getBannerView() {
        return bannerAd;
    }

    /**
     * A non-destroying dismiss keeps the layout and its state for reuse. Only isDestroy true
     * releases the layout through IronSource.destroyBanner and resets both state fields to NONE.
     */
    @Override
    public void dismissBannerAdvert(boolean isDestroy) {
        super.dismissBannerAdvert(isDestroy);

        if (null != bannerAd && isDestroy) {
            IronSource.destroyBanner(bannerAd);

            bannerAd = null;
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
            advertAdapterState = AdvertAdapterState.NONE;
        }
    }

    /**
     * Matches the single bannerAd field this adapter keeps.
     */
    @Override
    public boolean isSupportMultipleInstance() {
        return false;
    }

    private final BannerListener bannerListener = new BannerListener() {
        @Override
        public void onBannerAdLoaded() {
            String method = "onBannerAdLoaded";
            String message = "method: " + method;
            Log.d(TAG, message);

            // bannerState is set before the loaded callback, so isBannerAdvertLoaded already
            // returns true inside it.
            bannerState = Yodo1MasAdapterBase.AdvertState.LOADED;
            callback(Yodo1MasAdEvent.CODE_LOADED, TAG + ":{" + message + "}");
            advertAdapterState = AdvertAdapterState.LOADED;
            callbackAdapterState();
        }

        @Override
        public void onBannerAdLoadFailed(IronSourceError adError) {
            String method = "onBannerAdLoadFailed";
            String message = "method: " + method + ", error: " + adError.toString();
            Log.d(TAG, message);

            // NONE clears the LOADING guard so the delayed retry can start a load. nextBanner runs
            // before that retry.
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;

            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
            callback(error);
            advertAdapterState = AdvertAdapterState.FAILED;
            callbackAdapterState();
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

            // Resetting to NONE makes isBannerAdvertLoaded false until a new load succeeds. The
            // no-argument loadBannerAdvert called next comes from the base class.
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
