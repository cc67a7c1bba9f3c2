/*
 * Holds at most one Yandex 320x50 banner view, which the mediation layer takes through
 * getBannerView. loadBannerAdvert picks the current ad id, rebuilds the view only when the unit id
 * changes, and starts a request unless one is already in flight. The shared listener moves
 * bannerState and advertAdapterState to LOADED on success. On failure it either reports an error
 * at the last placement or steps to the next id and reloads later. dismissBannerAdvert with
 * destroy set clears the view, the unit id and both states, so the next load builds a fresh view.
 */
package com.drateno.mas.mediation.yandex;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.yandex.mobile.ads.banner.AdSize;
import com.yandex.mobile.ads.banner.BannerAdEventListener;
import com.yandex.mobile.ads.banner.BannerAdView;
import com.yandex.mobile.ads.common.AdRequest;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.*;

import java.util.List;

public class Yodo1MasYandexBannerAdapter extends Yodo1MasBannerAdapterBase {
    /**
     * The single banner view. It is null before the first load with a usable id and after a
     * destroying dismiss.
     */
    private BannerAdView bannerAd;
    /**
     * The unit id that bannerAd was built with. The next id is compared against it to decide
     * whether to rebuild.
     */
    private String currBannerUnitId;

    public Yodo1MasYandexBannerAdapter(List<AdId> adIds) {
        super(adIds);
    }

    @Override
    public boolean isBannerAdvertLoaded() {
        super.isBannerAdvertLoaded();

        // True only when a view exists and the listener has marked it LOADED. A load failure or a
        // destroy sets the state back to NONE.
        return bannerAd != null && bannerState == AdvertState.LOADED;
    }

    @Override
    public void loadBannerAdvert(@NonNull Activity activity) {
        super.loadBannerAdvert(activity);

        // When a related adapter exists but its SDK is not initialised, no request is made. A null
        // relateAdapter does not block the load.
        if (null != relateAdapter && !relateAdapter.isInitSDK()) {
            return;
        }

        AdId adId = getBannerAdId();
        // An id that carries a price object whose price is not valuable is handed to
        // handlePriceNotAvailable, and no request is made.
        if (null != adId && null != adId.object && !isPriceValuable(adId)) {
            handlePriceNotAvailable();
            return;
        }

        // With a null id or an empty unit id, no view is built, but an existing bannerAd is still
        // reloaded below under its old unit id.
        if (adId != null && !TextUtils.isEmpty(adId.adId)) {
            boolean changed = false;
            // A new 320x50 view is built only when no unit id is recorded yet or the id has
            // changed, and the old view is destroyed first. Otherwise the existing view is
            // reloaded.
            if (TextUtils.isEmpty(currBannerUnitId) || !adId.adId.equals(currBannerUnitId)) {
                changed = true;
            }
            if (changed) {
                if (bannerAd != null) {
                    bannerAd.destroy();
                }
                bannerAd = new BannerAdView(activity);
                bannerAd.setBannerAdEventListener(bannerListener);
                bannerAd.setAdSize(AdSize.BANNER_320x50);
                bannerAd.setAdUnitId(adId.adId);
                currBannerUnitId = adId.adId;
            }
        }

        // Guards against overlapping requests. If the method is called twice in quick succession,
        // the second call sees LOADING and sends no loadAd.
        if (bannerAd != null && bannerState != AdvertState.LOADING) {
            Yodo1MasLog.d(TAG, "method: loadBannerAdvert, loading banner ad...");
            bannerAd.loadAd(new AdRequest.Builder().build());
            bannerState = Yodo1MasAdapterBase.AdvertState.LOADING;
            advertAdapterState = AdvertAdapterState.LOADING;
            logAdIdInfo(adId);
        }
    }

    @Override
    public View getBannerView() {
        return bannerAd;
    }

    @Override
    public boolean isSupportMultipleInstance() {
        return false;
    }

    @Override
    public void dismissBannerAdvert(boolean isDestroy) {
        super.dismissBannerAdvert(isDestroy);

        if (null != bannerAd && isDestroy) {
            bannerAd.destroy();
            bannerAd = null;
            currBannerUnitId = null;

            bannerState = AdvertState.NONE;
            advertAdapterState = AdvertAdapterState.NONE;
        }
    }

    private final BannerAdEventListener bannerListener = new BannerAdEventListener() {

        @Override
        public void onAdLoaded() {
            Yodo1MasLog.d(TAG, "method: onAdLoaded, Banner");
            // The state is set to LOADED before the load is reported, so isBannerAdvertLoaded
            // already holds when the event goes out.
            bannerState = AdvertState.LOADED;
            trackAdRequestSuccessed();
            callback(Yodo1MasAdEvent.CODE_LOADED, TAG + ":{method: onAdLoaded, Banner}");
            advertAdapterState = AdvertAdapterState.LOADED;
            callbackAdapterState();
        }

        @Override
        public void onAdFailedToLoad(@NonNull AdRequestError adRequestError) {
            Yodo1MasLog.d(TAG, "method: onAdFailedToLoad, Banner, error: " + adRequestError);

            trackAdRequestFailed(adRequestError.getCode(), adRequestError.getDescription());

            // Setting NONE lifts the LOADING guard in loadBannerAdvert, which the delayed reload
            // needs in order to send a new request.
            bannerState = AdvertState.NONE;
            // At the last placement the adapter reports error -600202 and marks itself FAILED.
            // Otherwise nextBanner advances the id, and the delayed reload finds a different unit
            // id and builds a new view for it.
            if (isLastPlacement()) {
                Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{method: onAdFailedToLoad, Banner, error: " + adRequestError + "}");
                callback(error);
                advertAdapterState = AdvertAdapterState.FAILED;
                callbackAdapterState();
            } else {
                nextBanner();
                loadBannerAdvertDelayed();
            }
        }

        @Override
        public void onAdClicked() {
            // Click, leave, return and impression events are only logged here and are not passed
            // to the mediation layer.
            Yodo1MasLog.d(TAG, "method: onAdClicked, Banner");
        }

        @Override
        public void onLeftApplication() {
            Yodo1MasLog.d(TAG, "method: onLeftApplication, Banner");
        }

        @Override
        public void onReturnedToApplication() {
            Yodo1MasLog.d(TAG, "method: onReturnedToApplication, Banner");
        }

        @Override
        public void onImpression(@Nullable ImpressionData impressionData) {
            Yodo1MasLog.d(TAG, "method: onImpression, Banner");
        }
    };
}
