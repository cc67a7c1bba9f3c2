/*
 * Loads and keeps one Fyber InneractiveAdSpot banner for the mediation layer. loadBannerAdvert
 * creates the spot once, with an ad-view unit controller and the shared bannerListener, then
 * requests the current placement's spot id. The listener's callbacks update bannerState and
 * advertAdapterState and report events through callback. On success the controller is bound into a
 * RelativeLayout wrapper, which is what getBannerView returns. On failure the adapter either
 * reports an error or moves to the next placement and loads again, and dismissBannerAdvert with
 * destroy frees the spot so the next load builds a new one.
 */
package com.drateno.mas.mediation.fyber;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;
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
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.mediation.Yodo1MasBannerAdapterBase;

public class Yodo1MasFyberBannerAdapter extends Yodo1MasBannerAdapterBase {

    /**
     * Current spot; null before the first load and after a destroying dismiss, and both request
     * callbacks compare the answering spot against it.
     */
    private InneractiveAdSpot bannerAd;
    /**
     * Created once per adapter and kept when the spot is destroyed, so getBannerView keeps
     * returning the same container across reloads.
     */
    private ViewGroup mBannerWrapperView;

    /**
     * One listener is shared by every spot this adapter creates, which is why each callback first
     * checks that the answering spot is still bannerAd.
     */
    private final InneractiveAdSpot.RequestListener bannerListener = new InneractiveAdSpot.RequestListener() {
        @Override
        public void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot) {
            String message = "method: onInneractiveSuccessfulAdRequest, banner: ";
            Log.d(TAG, message);
            // A spot destroyed while its request was in flight may still answer; that answer is
            // not this adapter's banner any more.
            if (adSpot != bannerAd) {
                return;
            }
            bannerState = AdvertState.LOADED;
            //anaylize, ad request，success
            trackAdRequestSuccessed();
            callback(Yodo1MasAdEvent.CODE_LOADED, TAG + ":{" + message + "}");
            advertAdapterState = AdvertAdapterState.LOADED;
            callbackAdapterState();
            // The bannerAd field is the answering spot here. The cast holds because
            // loadBannerAdvert only ever adds an InneractiveAdViewUnitController.
            InneractiveAdViewUnitController controller = (InneractiveAdViewUnitController) bannerAd.getSelectedUnitController();
            // The view is bound only when the spot reports ready; otherwise the wrapper stays
            // empty, although the events listener below is still attached.
            if (adSpot.isReady()) {
                controller.bindView(mBannerWrapperView);
            }
            controller.setEventsListener(new InneractiveAdViewEventsListener() {
                @Override
                public void onAdImpression(InneractiveAdSpot inneractiveAdSpot) {
                    String message = "method: onLoggingImpression, banner: ";
                    Log.d(TAG, message);
                    // Once the banner is shown, bannerState drops back to NONE, so
                    // isBannerAdvertLoaded relies on the spot's own readiness rather than on this
                    // state.
                    bannerState = AdvertState.NONE;
                    callback(Yodo1MasAdEvent.CODE_OPENED, TAG + ":{" + message + "}");
                }

                @Override
                public void onAdClicked(InneractiveAdSpot inneractiveAdSpot) {
                    String message = "method: onAdClicked, banner: ";
                    Log.d(TAG, message);
                }

                @Override
                public void onAdWillCloseInternalBrowser(InneractiveAdSpot inneractiveAdSpot) {
                    String message = "method: onAdWillCloseInternalBrowser, banner: ";
                    Log.d(TAG, message);
                    // Only the internal browser closing is reported, as CODE_CLOSED; clicks,
                    // expansion, resizing and display errors are just logged.
                    callback(Yodo1MasAdEvent.CODE_CLOSED, TAG + ":{" + message + "}");
                }

                @Override
                public void onAdWillOpenExternalApp(InneractiveAdSpot inneractiveAdSpot) {
                    String message = "method: onAdWillOpenExternalApp, banner: ";
                    Log.d(TAG, message);
                }

                @Override
                public void onAdEnteredErrorState(InneractiveAdSpot inneractiveAdSpot, InneractiveUnitController.AdDisplayError adDisplayError) {
                    String message = "method: onAdEnteredErrorState, banner: ";
                    Log.d(TAG, message);
                }

                @Override
                public void onAdExpanded(InneractiveAdSpot inneractiveAdSpot) {
                    String message = "method: onAdExpanded, banner: ";
                    Log.d(TAG, message);
                }

                @Override
                public void onAdResized(InneractiveAdSpot inneractiveAdSpot) {
                    String message = "method: onAdResized, banner: ";
                    Log.d(TAG, message);
                }

                @Override
                public void onAdCollapsed(InneractiveAdSpot inneractiveAdSpot) {
                    String message = "method: onAdCollapsed, banner: ";
                    Log.d(TAG, message);

                }
            });
        }

        @Override
        public void onInneractiveFailedAdRequest(InneractiveAdSpot inneractiveAdSpot, InneractiveErrorCode inneractiveErrorCode) {
            String message = "method: onInneractiveFailedAdRequest, errorcode: " + inneractiveErrorCode.name();
            Log.d(TAG, message);
            if (inneractiveAdSpot != bannerAd) {
                return;
            }
            // The state leaves LOADING before the retry so that the next loadBannerAdvert call is
            // not stopped by its LOADING guard.
            bannerState = AdvertState.NONE;
            //anaylize ad request ,failed
            trackAdRequestFailed(inneractiveErrorCode.name(), inneractiveErrorCode.toString());
            // With no placement left, the failure is reported once as an error and the adapter
            // state becomes FAILED; otherwise nextBanner is called and loadBannerAdvertDelayed
            // schedules another attempt.
            if (isLastPlacement()) {
                Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" + message + "}");
                callback(error);
                advertAdapterState = AdvertAdapterState.FAILED;
                callbackAdapterState();
            } else {
                nextBanner();
                loadBannerAdvertDelayed();
            }
        }
    };

    @Override
    public boolean isSupportMultipleInstance() {
        // False tells the mediation layer that this adapter holds a single banner spot.
        return false;
    }

    @Override
    public boolean isBannerAdvertLoaded() {
        // Readiness comes from the SDK spot, so this is false until a spot exists and has filled.
        return bannerAd != null && bannerAd.isReady();
    }

    @Override
    public void loadBannerAdvert(@NonNull Activity activity) {
        super.loadBannerAdvert(activity);
        // Returns without any callback when the related adapter is missing or its SDK is not
        // initialised.
        if (relateAdapter == null || !relateAdapter.isInitSDK()) {
            return;
        }
        AdId adId = getBannerAdId();
        if (adId == null || TextUtils.isEmpty(adId.adId)) {
            return;
        }
        //check the bid price
        if (adId.object != null && !isPriceValuable(adId)) {
            handlePriceNotAvailable();
            return;
        }
        // The spot and its controller are built only once and reused for later requests until a
        // destroying dismiss clears bannerAd.
        if (bannerAd == null) {
            if (mBannerWrapperView == null) {
                mBannerWrapperView = new RelativeLayout(activity);
            }
            bannerAd = InneractiveAdSpotManager.get().createSpot();
            InneractiveAdViewUnitController controller = new InneractiveAdViewUnitController();
            bannerAd.addUnitController(controller);
            bannerAd.setRequestListener(bannerListener);
        }
        // A request already in flight is not repeated, but a spot in the LOADED or NONE state is
        // asked for a new ad.
        if (bannerAd != null && bannerState != AdvertState.LOADING) {
            String message = "method: loadBannerAdvert, loading banner ad...";
            Log.d(TAG, message);
            String spotId = !TextUtils.isEmpty(adId.adId) ? adId.adId : "";
            InneractiveAdRequest request = new InneractiveAdRequest(spotId);
            bannerAd.requestAd(request);
            bannerState = AdvertState.LOADING;
            //change the adapter state to loading
            advertAdapterState = AdvertAdapterState.LOADING;
            //append ADID info to the Log format
            logAdIdInfo(adId);
        }
    }

    @Override
    public View getBannerView() {
        return mBannerWrapperView;
    }

    @Override
    public void dismissBannerAdvert(boolean destroy) {
        super.dismissBannerAdvert(destroy);
        // A dismiss without destroy keeps the spot and its state; only destroy releases it, and
        // nulling bannerAd makes late answers from the old spot fail the identity checks in the
        // listener.
        if (bannerAd != null && destroy) {
            bannerAd.destroy();
            bannerAd = null;
            bannerState = AdvertState.NONE;
            advertAdapterState = AdvertAdapterState.NONE;
        }
    }
}
