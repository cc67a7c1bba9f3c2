/*
 * Builds, loads and supplies a single InMobi banner view, moving through the list of placement ids
 * when a fetch fails. loadBannerAdvert creates the banner for the current id, sizes it to 320x50
 * dp at the bottom centre, starts the load and marks both state fields LOADING. The listener then
 * sets LOADED and records the bid, or on failure either reports the final error or drops the
 * banner and moves to the next placement. bannerAd, bannerState and advertAdapterState are shared
 * by the load path, the listener and dismissBannerAdvert.
 */
package com.drateno.mas.mediation.inmobi;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.List;

public class Yodo1MasInMobiBannerAdapter extends Yodo1MasBannerAdapterBase {

    /**
     * Null until the first build, and again after a release or after a failed fetch on a placement
     * that isn't the last.
     */
    private InMobiBanner bannerAd;

    public Yodo1MasInMobiBannerAdapter(List<Yodo1MasAdapterBase.AdId> bannerAdIds) {
        super(bannerAdIds);
    }

    @Override
    public boolean isSupportMultipleInstance() {
        return false;
    }

    @Override
    public boolean isBannerAdvertLoaded() {
        super.isBannerAdvertLoaded();
        // All three must hold; LOADED is set only in onAdLoadSucceeded, and the base call's result
        // is discarded.
        return bannerAd != null && getBannerAdId() != null && bannerState == Yodo1MasAdapterBase.AdvertState.LOADED;
    }

    @Override
    public void loadBannerAdvert(@NonNull Activity activity) {
        super.loadBannerAdvert(activity);

        // Until the InMobi SDK has initialized, this round counts the adapter as failed.
        if (relateAdapter == null || !relateAdapter.isInitSDK()) {
            handleNetworkNotInited();
            return;
        }

        final Yodo1MasAdapterBase.AdId bannerAdId = getBannerAdId();
        if (bannerAd == null && bannerAdId != null && !TextUtils.isEmpty(bannerAdId.adId)) {
            // The placement id must be a decimal number, or Long.parseLong throws
            // NumberFormatException. A banner is built only when none exists; an existing one is
            // loaded again, and a failed placement's banner is destroyed before the next one.
            bannerAd = new InMobiBanner(activity, Long.parseLong(bannerAdId.adId));
            // The SDK refreshes this banner on its own every 60 seconds, without going back
            // through loadBannerAdvert.
            bannerAd.setRefreshInterval(60);
            bannerAd.setListener(bannerListener);
        }

        // Returns when no banner could be built, for example because the id is empty, or when a
        // load is already in flight, so repeated calls don't start a second load.
        if (bannerAd == null || bannerState == Yodo1MasAdapterBase.AdvertState.LOADING) {
            return;
        }

        Yodo1MasLog.d(TAG, "method: loadBannerAdvert, show banner ad...");
        setBannerLayoutParams(activity);
        bannerAd.load();
        bannerState = Yodo1MasAdapterBase.AdvertState.LOADING;
        advertAdapterState = AdvertAdapterState.LOADING;

        logAdIdInfo(bannerAdId);
    }

    @Override
    public View getBannerView() {
        return bannerAd;
    }

    @Override
    public void dismissBannerAdvert(boolean release) {
        super.dismissBannerAdvert(release);

        // The banner is destroyed and the state reset only when release is true. Otherwise the
        // view and its state are kept.
        if (bannerAd != null && release) {
            bannerAd.destroy();
            bannerAd = null;
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
            advertAdapterState = AdvertAdapterState.NONE;
        }
    }

    private void setBannerLayoutParams(Activity activity) {
        // With a density of 2.0 this gives 640 by 100 pixels; with 1.5 it gives 480 by 75.
        int width = toPixelUnits(activity, 320);
        int height = toPixelUnits(activity, 50);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        params.addRule(RelativeLayout.CENTER_HORIZONTAL);
        bannerAd.setLayoutParams(params);
    }

    private int toPixelUnits(Activity activity, int dipUnit) {
        float density = activity.getResources().getDisplayMetrics().density;
        // Math.round rounds halves up, so 50 dp at a density of 1.33 (66.5) becomes 67 pixels.
        return Math.round(dipUnit * density);
    }

    private final BannerAdEventListener bannerListener = new BannerAdEventListener() {
        @Override
        public void onAdLoadSucceeded(@NonNull InMobiBanner inMobiBanner, @NonNull AdMetaInfo adMetaInfo) {
            String message = "method: onAdLoadSucceeded, banner with bid: " + adMetaInfo.getBid();
            Yodo1MasLog.d(TAG, message);
            bannerState = Yodo1MasAdapterBase.AdvertState.LOADED;
            // The bid is kept as this adapter's price and also copied to every placement whose
            // price_type is "bidding"; other placements keep their own price.
            price = adMetaInfo.getBid();
            trackAdRequestSuccessed();
            // The loaded event fires before placement prices change and before advertAdapterState
            // becomes LOADED.
            callback(Yodo1MasAdEvent.CODE_LOADED, TAG + ":{" + message + "}");

            // update ad id object price
            double price = adMetaInfo.getBid();
            for (Yodo1MasAdapterBase.AdId adId : bannerAdIds) {
                if (adId != null && adId.object != null) {
                    Yodo1MasNetworkPlacement adIdObject = (Yodo1MasNetworkPlacement) adId.object;
                    if (TextUtils.equals(adIdObject.price_type, "bidding")) {
                        adIdObject.price = price;
                    }
                }
            }

            advertAdapterState = AdvertAdapterState.LOADED;
            callbackAdapterState();
        }

        @Override
        public void onAdDisplayed(@NonNull InMobiBanner inMobiBanner) {
            String message = "method: onAdDisplayed, banner: " + inMobiBanner;
            Yodo1MasLog.d(TAG, message);
            callback(Yodo1MasAdEvent.CODE_OPENED, TAG + ":{" + message + "}");
        }

        @Override
        public void onAdDismissed(@NonNull InMobiBanner inMobiBanner) {
            String message = "method: onAdDismissed, banner: " + inMobiBanner;
            Yodo1MasLog.d(TAG, message);

            // Resetting to NONE lets the reload below pass the LOADING guard.
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
            callback(Yodo1MasAdEvent.CODE_CLOSED, TAG + ":{" + message + "}");
            // After a dismissal the adapter loads its banner again immediately.
            loadBannerAdvert();
        }

        @Override
        public void onAdFetchFailed(@NonNull InMobiBanner inMobiBanner, @NonNull InMobiAdRequestStatus inMobiAdRequestStatus) {
            String message = "method: onAdFetchFailed, banner: " + inMobiBanner + ", status: " + inMobiAdRequestStatus;
            Yodo1MasLog.d(TAG, message);
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
            // The status code's enum name is sent as the error code text.
            trackAdRequestFailed(inMobiAdRequestStatus.getStatusCode().toString(), inMobiAdRequestStatus.getMessage());

            // Only the last placement reports an error (-600202) and marks the adapter FAILED, and
            // its banner is kept. Otherwise the failed banner is destroyed and nulled, so the
            // delayed reload builds a new one for the next id.
            if(isLastPlacement()) {
                Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
                callback(error);
                advertAdapterState = AdvertAdapterState.FAILED;
                callbackAdapterState();
            } else {
                inMobiBanner.destroy();
                bannerAd = null;
                nextBanner();
                loadBannerAdvertDelayed();
            }
        }
    };
}
