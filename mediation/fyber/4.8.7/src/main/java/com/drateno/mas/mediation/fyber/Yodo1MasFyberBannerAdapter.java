/*
 * Adapts an Inneractive ad spot to the mediation layer's banner slot. loadBannerAdvert lazily
 * builds one spot with an ad-view unit controller and the shared request listener, then requests
 * an ad for the current placement's spot id. On success the listener marks the banner loaded,
 * reports it through the base class and binds the ad into a RelativeLayout wrapper, which
 * getBannerView returns. On failure it either reports a final error or moves to the next placement
 * and calls loadBannerAdvertDelayed. bannerState blocks overlapping requests, and
 * dismissBannerAdvert with isDestroy tears the spot down so the next load builds a fresh one.
 */
package com.drateno.mas.mediation.fyber;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.fyber.inneractive.sdk.external.InneractiveAdRequest;
import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveAdSpotManager;
import com.fyber.inneractive.sdk.external.InneractiveAdViewEventsListener;
import com.fyber.inneractive.sdk.external.InneractiveAdViewUnitController;
import com.fyber.inneractive.sdk.external.InneractiveErrorCode;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.*;

import java.util.List;

public class Yodo1MasFyberBannerAdapter extends Yodo1MasBannerAdapterBase {


    //////////////////////////////////////////////////////////////////
    // 构造函数
    //////////////////////////////////////////////////////////////////
    public Yodo1MasFyberBannerAdapter(List<AdId> adIds) {
        super(adIds);
    }


    //////////////////////////////////////////////////////////////////
    // 方法
    //////////////////////////////////////////////////////////////////
    @Override
    public boolean isSupportMultipleInstance() {
        // Returns false; the adapter keeps only one spot and one wrapper view, and every load
        // reuses them.
        return false;
    }

    @Override
    public boolean isBannerAdvertLoaded() {
        // Loaded means a spot exists and the SDK reports it ready; after a destroying dismiss
        // bannerAd is null, so this returns false without calling into the SDK.
        return bannerAd != null && bannerAd.isReady();
    }

    @Override
    public void loadBannerAdvert(@NonNull Activity activity) {
        super.loadBannerAdvert(activity);

        // Until the related adapter has initialised the SDK, this round counts the adapter as
        // failed. The base class call still runs first.
        if (relateAdapter == null || !relateAdapter.isInitSDK()) {
            handleNetworkNotInited();
            return;
        }

        AdId adId = getBannerAdId();
        // With no placement or an empty spot id the method returns with no state change and no
        // callback, so this round simply ends here.
        if (adId == null || TextUtils.isEmpty(adId.adId)) {
            return;
        }

        // loadAdvert
        {
            // When adId.object is set and isPriceValuable returns false, handlePriceNotAvailable
            // reports it and no spot is created or requested.
            if (adId.object != null && isPriceValuable(adId) == false) {
                handlePriceNotAvailable();
                return;
            }

            // The spot, its unit controller and the listener are built once and reused across
            // loads until a destroying dismiss clears bannerAd. The wrapper view is never cleared,
            // so getBannerView keeps returning the same container.
            if (bannerAd == null) {
                if (mBannerWrapperView == null) {
                    mBannerWrapperView = new RelativeLayout(activity);
                }

                bannerAd = InneractiveAdSpotManager.get().createSpot();
                InneractiveAdViewUnitController controller = new InneractiveAdViewUnitController();
                bannerAd.addUnitController(controller);
                bannerAd.setRequestListener(bannerListener);
            }

            // A second call while bannerState is LOADING returns here, so a request already in
            // flight is not duplicated; the null check covers createSpot returning null.
            if (bannerAd == null || bannerState == Yodo1MasAdapterBase.AdvertState.LOADING) {
                return;
            }

            String method = "method: loadBannerAdvert, ";
            Yodo1MasLog.d(TAG, String.format("%sloading banner ad...", method));

            String spotId = "";
            if (!TextUtils.isEmpty(adId.adId)) {
                spotId = adId.adId;
            }
            InneractiveAdRequest request = new InneractiveAdRequest(spotId);
            bannerAd.requestAd(request);

            // Both states move to LOADING only after requestAd is issued; the listener later moves
            // them to LOADED, or to NONE and FAILED.
            bannerState = AdvertState.LOADING;
            advertAdapterState = AdvertAdapterState.LOADING;

            logAdIdInfo(adId);
        }
    }

    @Override
    public View getBannerView() {
        return mBannerWrapperView;
    }

    @Override
    public void dismissBannerAdvert(boolean isDestroy) {
        // Without isDestroy only the base class runs, so the spot and any loaded ad stay in place
        // for reuse.
        super.dismissBannerAdvert(isDestroy);

        // dismissAdvert
        if (bannerAd != null && isDestroy) {
            // destroy
            bannerAd.destroy();
            // Clearing the field makes isBannerAdvertLoaded false, lets the next load build a new
            // spot, and makes the listener ignore late answers from the destroyed one.
            bannerAd = null;

            bannerState = AdvertState.NONE;
            advertAdapterState = AdvertAdapterState.NONE;
        }
    }


    //////////////////////////////////////////////////////////////////
    // 属性
    //////////////////////////////////////////////////////////////////
    private InneractiveAdSpot bannerAd;
    /**
     * Container handed to the host by getBannerView; it is created before the first request, and
     * the SDK's ad view is bound into it on success.
     */
    private ViewGroup mBannerWrapperView;


    //////////////////////////////////////////////////////////////////
    // BannerListener 广告事件回调
    //////////////////////////////////////////////////////////////////
    private final InneractiveAdSpot.RequestListener bannerListener = new InneractiveAdSpot.RequestListener() {
        @Override
        public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot inneractiveAdSpot) {
            String method = "method: onInneractiveSuccessfulAdRequest, ";
            Yodo1MasLog.d(TAG, method + "banner: ");
            // A spot destroyed while its request was in flight may still answer; that answer is
            // not this adapter's banner any more.
            if (inneractiveAdSpot != bannerAd) {
                return;
            }

            // Order matters here: bannerState becomes LOADED before the loaded callback fires, and
            // advertAdapterState becomes LOADED before callbackAdapterState reports it.
            bannerState = AdvertState.LOADED;
            trackAdRequestSuccessed();
            callback(Yodo1MasAdEvent.CODE_LOADED, TAG + ":" + "{" + method + "banner: " + "}");
            // 更新状态
            advertAdapterState = AdvertAdapterState.LOADED;
            callbackAdapterState();

            // Each spot gets exactly one ad-view unit controller when it is created, so the
            // selected controller is cast to that type. The view is bound only if the spot reports
            // ready, but the events listener is attached either way.
            InneractiveAdViewUnitController controller = (InneractiveAdViewUnitController) bannerAd.getSelectedUnitController();
            if (inneractiveAdSpot.isReady()) {
                controller.bindView(mBannerWrapperView);
            }
            controller.setEventsListener(new InneractiveAdViewEventsListener() {
                @Override
                public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
                    String method = "method: onLoggingImpression, ";
                    Yodo1MasLog.d(TAG, method + "banner: ");

                    // An impression moves bannerState from LOADED back to NONE and reports the
                    // banner as opened.
                    bannerState = AdvertState.NONE;
                    callback(Yodo1MasAdEvent.CODE_OPENED, TAG + ":" + "{" + method + "banner: " + "}");
                }

                @Override
                public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                    String method = "method: onAdClicked, ";
                    Yodo1MasLog.d(TAG, method + "banner: ");
                }

                @Override
                public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
                    String method = "method: onAdWillCloseInternalBrowser, ";
                    Yodo1MasLog.d(TAG, method + "banner: ");

                    // Closing the internal browser is the only event that reports the banner as
                    // closed; clicks, expand, resize, collapse and display errors are only logged.
                    callback(Yodo1MasAdEvent.CODE_CLOSED, TAG + ":" + "{" + method + "banner: " + "}");
                }

                @Override
                public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
                    String method = "method: onAdWillOpenExternalApp, ";
                    Yodo1MasLog.d(TAG, method + "banner: ");
                }

                @Override
                public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
                    String method = "method: onAdEnteredErrorState, ";
                    Yodo1MasLog.d(TAG, method + "banner: ");
                }

                @Override
                public void onAdExpanded(InneractiveAdSpot inneractiveAdSpot) {
                    String method = "method: onAdExpanded, ";
                    Yodo1MasLog.d(TAG, method + "banner: ");
                }

                @Override
                public void onAdResized(InneractiveAdSpot inneractiveAdSpot) {
                    String method = "method: onAdResized, ";
                    Yodo1MasLog.d(TAG, method + "banner: ");
                }

                @Override
                public void onAdCollapsed(InneractiveAdSpot inneractiveAdSpot) {
                    String method = "method: onAdCollapsed, ";
                    Yodo1MasLog.d(TAG, method + "banner: ");
                }
            });
        }

        @Override
        public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
            String message = String.format("method: onInneractiveFailedAdRequest, errorcode: %s" , inneractiveErrorCode.name());
            Yodo1MasLog.d(TAG, message);
            // Failures from a spot that is no longer bannerAd are logged but otherwise ignored.
            if (inneractiveAdSpot != bannerAd) {
                return;
            }

            bannerState = AdvertState.NONE;
            trackAdRequestFailed(inneractiveErrorCode.name(),inneractiveErrorCode.toString());
            // On the last placement, error -600202 is reported and the adapter is marked FAILED.
            // Otherwise the adapter advances to the next placement and calls
            // loadBannerAdvertDelayed; the LOADING guard in loadBannerAdvert will not block that
            // load, because bannerState was just reset to NONE.
            if (isLastPlacement()) {
                Yodo1MasError e = new Yodo1MasError(-600202, TAG + ":" + "{" + message + "}");
                callback(e);
                // 更新状态
                advertAdapterState = AdvertAdapterState.FAILED;
                callbackAdapterState();
            } else {
                nextBanner();
                loadBannerAdvertDelayed();
            }
        }
    };

}
