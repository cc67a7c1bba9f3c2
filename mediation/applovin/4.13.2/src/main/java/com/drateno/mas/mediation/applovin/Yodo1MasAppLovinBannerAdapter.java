/*
 * Drives AppLovin banner views for the mediation banner slot. loadBannerAdvert picks the current
 * ad id and builds an AppLovinAdView for it, or reuses the existing view when the unit id is
 * unchanged, then starts loadNextAd and marks the banner LOADING. The load listener moves the
 * state to LOADED, or on failure advances to the next placement and retries after a delay until
 * the last placement reports an error. bannerState and currBannerUnitId are shared between the
 * load path, the listeners and dismissBannerAdvert(true), which destroys the view so the next load
 * builds a fresh one.
 */
package com.drateno.mas.mediation.applovin;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.applovin.adview.AppLovinAdView;
import com.applovin.adview.AppLovinAdViewDisplayErrorCode;
import com.applovin.adview.AppLovinAdViewEventListener;
import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdLoadListener;
import com.applovin.sdk.AppLovinAdSize;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.banner.Yodo1MasBannerAdSize;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.List;

public class Yodo1MasAppLovinBannerAdapter extends Yodo1MasBannerAdapterBase {

    /**
     * The current view, which getBannerView also returns. It stays null until a load with a
     * non-empty unit id, and becomes null again after a destroying dismissal.
     */
    private AppLovinAdView bannerAd;
    /**
     * The unit id the current view was built for, compared against each new id to decide whether
     * the view must be rebuilt.
     */
    private String currBannerUnitId;

    public Yodo1MasAppLovinBannerAdapter(List<Yodo1MasAdapterBase.AdId> adIds) {
        super(adIds);
    }

    /**
     * Maps the configured size: Banner gives BANNER, IABMediumRectangle gives MREC, and any other
     * size falls back to BANNER.
     */
    private AppLovinAdSize getBannerSize(){
        Yodo1MasBannerAdSize bannerAdSize = bannerConfig.size;
        Yodo1MasLog.d(TAG, "setBannerSize: size: " + bannerAdSize.name());
        if (Yodo1MasBannerAdSize.Banner == bannerAdSize) {
            return AppLovinAdSize.BANNER;
        }else if(Yodo1MasBannerAdSize.IABMediumRectangle == bannerAdSize) {
            return AppLovinAdSize.MREC;
        }

        return AppLovinAdSize.BANNER;
    }

    @Override
    public boolean isBannerAdvertLoaded() {
        // Both conditions are needed, because a destroyed or never-built view can't be shown even
        // if a stale state remains.
        return bannerAd != null && bannerState == Yodo1MasAdapterBase.AdvertState.LOADED;
    }

    @Override
    public void loadBannerAdvert(@NonNull Activity activity) {
        super.loadBannerAdvert(activity);
        // Nothing is requested while a related adapter exists whose SDK is not yet initialized.
        // The state stays as it was, although the base load logic has already run.
        if(relateAdapter != null && !relateAdapter.isInitSDK()){
            return;
        }

        Yodo1MasAdapterBase.AdId adId = getBannerAdId();
        //check pricy adapter
        if(adId != null && adId.object != null && !(isPriceValuable(adId))) {
            handlePriceNotAvailable();
            return;
        }

        if(null != adId && !TextUtils.isEmpty(adId.adId)) {
            // A view is built only when the unit id differs from the current one, and the view it
            // replaces is destroyed. A repeated id reuses the existing view and its listeners.
            if(TextUtils.isEmpty(currBannerUnitId) || !adId.adId.equals(currBannerUnitId)){
                AppLovinAdSize bannerSize = getBannerSize();
                AppLovinAdView appLovinAdView = new AppLovinAdView(bannerSize, adId.adId, activity);
                if (bannerAd != null) {
                    bannerAd.destroy();
                }
                bannerAd = appLovinAdView;
                bannerAd.setAdLoadListener(bannerLoadListener);
                bannerAd.setAdDisplayListener(bannerDisplayListener);
                bannerAd.setAdViewEventListener(bannerViewEventListener);
                bannerAd.setAdClickListener(bannerClickListener);
                currBannerUnitId = adId.adId;
            }
        }

        // The LOADING guard keeps repeated calls from stacking requests. If the id is null or
        // empty but a view survives from an earlier id, that older view is reloaded; with no view
        // yet, nothing happens.
        if(null != bannerAd && bannerState != Yodo1MasAdapterBase.AdvertState.LOADING) {
            Yodo1MasLog.d(TAG, "method: loadBannerAdvert, load banner ad...");
            bannerAd.loadNextAd();
            bannerState = Yodo1MasAdapterBase.AdvertState.LOADING;
            advertAdapterState = AdvertAdapterState.LOADING;
            // adId may be null here when an older view is being reloaded.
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

        // With destroy false the view and its state are left in place. With destroy true, clearing
        // currBannerUnitId forces the next load to build a new view even for the same id.
        if(null != bannerAd && destroy) {
            bannerAd.destroy();
            bannerAd = null;
            currBannerUnitId = null;
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
            advertAdapterState = AdvertAdapterState.NONE;
        }
    }

    @Override
    public boolean isSupportMultipleInstance() {
        return true;
    }

    /**
     * Shared by every view this adapter builds, so events from a replaced view and a new one
     * arrive at the same handlers.
     */
    private final AppLovinAdLoadListener bannerLoadListener = new AppLovinAdLoadListener() {
        @Override
        public void adReceived(AppLovinAd ad) {
            String methodName = "adReceived";
            String eventString = "method: " + methodName + ", banner: " + ad.getAdIdNumber();
            Yodo1MasLog.d(TAG, eventString);

            // The state is set to LOADED before the loaded callback, so isBannerAdvertLoaded already
            // returns true inside that callback.
            bannerState = Yodo1MasAdapterBase.AdvertState.LOADED;

            trackAdRequestSuccessed();

            callback(Yodo1MasAdEvent.CODE_LOADED, TAG + ":{"+eventString+"}");

            // The adapter-level state turns LOADED only after the load callback has already been
            // delivered.
            advertAdapterState = AdvertAdapterState.LOADED;
            callbackAdapterState();
        }

        @Override
        public void failedToReceiveAd(int errorCode) {
            String methodName = "failedToReceiveAd";
            String eventString = "method: " + methodName + ", error: " + errorCode;
            Yodo1MasLog.d(TAG, eventString);

            // Resetting to NONE lets the delayed retry pass the LOADING guard. For example, with
            // three placements a failure on the first calls nextBanner and retries, and only a
            // failure on the third reports -600202 and FAILED.
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
            trackAdRequestFailed(errorCode, null);
            if(isLastPlacement()){
                Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{"+eventString+"}");
                callback(error);
                advertAdapterState = AdvertAdapterState.FAILED;
                callbackAdapterState();
            }else {
                nextBanner();
                loadBannerAdvertDelayed();
            }
        }
    };

    private final AppLovinAdViewEventListener bannerViewEventListener = new AppLovinAdViewEventListener() {
        @Override
        public void adOpenedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
            String methodName = "adOpenedFullscreen";
            String eventString = "method: " + methodName + ", banner: " + ad.getAdIdNumber();
            Yodo1MasLog.d(TAG, eventString);
        }

        @Override
        public void adClosedFullscreen(AppLovinAd ad, AppLovinAdView adView) {
            String methodName = "adClosedFullscreen";
            String eventString = "method: " + methodName + ", banner: " + ad.getAdIdNumber();
            Yodo1MasLog.d(TAG, eventString);
        }

        @Override
        public void adLeftApplication(AppLovinAd ad, AppLovinAdView adView) {
            String methodName = "adLeftApplication";
            String eventString = "method: " + methodName + ", banner: " + ad.getAdIdNumber();
            Yodo1MasLog.d(TAG, eventString);
        }

        @Override
        public void adFailedToDisplay(AppLovinAd ad, AppLovinAdView adView, AppLovinAdViewDisplayErrorCode code) {
            String methodName = "adFailedToDisplay";
            String eventString = "method: " + methodName + ", banner: " + ad.getAdIdNumber() + ", error:" + code;
            Yodo1MasLog.d(TAG, eventString);

            // A display failure reports -600201 but triggers no retry. Only the last placement
            // also marks the adapter FAILED.
            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{"+eventString+"}");
            callbackDisplayError(error, code.toString(), null);
            if(isLastPlacement()) {
                advertAdapterState = AdvertAdapterState.FAILED;
                callbackAdapterState();
            }
        }
    };

    private final AppLovinAdDisplayListener bannerDisplayListener = new AppLovinAdDisplayListener() {
        @Override
        public void adDisplayed(AppLovinAd ad) {
            String methodName = "adDisplayed";
            String eventString = "method: " + methodName + ", banner: " + ad.getAdIdNumber();
            Yodo1MasLog.d(TAG, eventString);

            // Display and hide are the only view events forwarded to the mediation callback; the
            // fullscreen and leave-application events above are only logged.
            callback(Yodo1MasAdEvent.CODE_OPENED, TAG + ":{"+eventString+"}");
        }

        @Override
        public void adHidden(AppLovinAd ad) {
            String methodName = "adHidden";
            String eventString = "method: " + methodName + ", banner: " + ad.getAdIdNumber();
            Yodo1MasLog.d(TAG, eventString);

            callback(Yodo1MasAdEvent.CODE_CLOSED, TAG + ":{"+eventString+"}");

            // After CLOSED is reported, the state is reset and a new banner is requested through
            // the no-argument loadBannerAdvert, so a hidden banner is replaced automatically.
            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
            loadBannerAdvert();
        }
    };

    /**
     * Banner clicks are only logged and are not forwarded as a click callback, unlike the
     * interstitial adapter.
     */
    private final AppLovinAdClickListener bannerClickListener = ad -> {
        // Ad clicked
        String methodName = "adClicked";
        String eventString = "method: " + methodName + ", banner: " + ad.getAdIdNumber();
        Yodo1MasLog.d(TAG, eventString);
    };



}
