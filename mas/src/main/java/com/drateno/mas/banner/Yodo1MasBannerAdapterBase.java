/*
 * Base for banner ad adapters: it keeps a sorted list of placements, a cursor over that list, and
 * two callbacks, one for ad events and one for the load outcome. The load entry points find an
 * Activity, either from the related adapter or from the helper singleton, and pass it to the
 * Activity overload. nextBanner and getBannerAdId move through the placements and keep unitId in
 * step with the cursor. isPriceValuable checks a placement's price against the config's show
 * price. Events go through one private callback to bannerCallback, and the failure handlers set
 * FAILED and then notify advertAdapterCallback.
 */
package com.drateno.mas.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.ad.Yodo1MasAdAdapterBase;
import com.drateno.mas.ad.Yodo1MasAdPriceType;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.error.Yodo1MasNetworkError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasBannerConfig;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class Yodo1MasBannerAdapterBase extends Yodo1MasAdAdapterBase {

    /**
     * Even with zero delay, postDelayed queues the load on the main looper, so it runs on a later
     * main-thread pass and never inside the caller.
     */
    private static final long DELAYED_TIME = 0;

    //banner
    public final String TAG = "[" + getClass().getSimpleName() + "]";
    /**
     * Sorted once in the constructor by AdId's natural ordering, so the cursor walks placements in
     * that order.
     */
    public final List<Yodo1MasAdapterBase.AdId> bannerAdIds = new ArrayList<>();
    public AdvertCallback bannerCallback;
    public Yodo1MasAdapterBase.AdvertState bannerState = Yodo1MasAdapterBase.AdvertState.NONE;
    /**
     * -1 means no price has been recorded. Only isPriceValuable sets it, and
     * dismissBannerAdvert(true) resets it.
     */
    public double curRequestPrice = -1;
    /**
     * -1 means the cursor has not started yet. nextBanner moves it to 0 first, and isLastPlacement
     * stays false while it is -1.
     */
    private int currentBannerAdIdIndex = -1;
    public Yodo1MasBannerConfig bannerConfig;

    public AdvertAdapterCallback advertAdapterCallback;
    public AdvertAdapterState advertAdapterState = AdvertAdapterState.NONE;

    /**
     * Optional. getCurrentActivity asks it for an Activity before falling back to the helper
     * singleton.
     */
    public Yodo1MasAdapterBase relateAdapter;

    /**
     * Yodo1MasBannerAdapterBase constructor
     *
     * @param placements placement lists
     */
    public Yodo1MasBannerAdapterBase(List<Yodo1MasAdapterBase.AdId> placements) {
        super();
        if (placements != null) {
            bannerAdIds.addAll(placements);
        }
        // Runs after the null-guarded copy, so a null argument leaves an empty list and sorting it
        // does nothing.
        Collections.sort(bannerAdIds);
        adType = Yodo1Mas.AdType.Banner;
    }

    public boolean isBannerAdvertLoaded() {
        Yodo1MasLog.d(TAG, "call method: isBannerAdvertLoaded");
        // The base implementation always reports that no banner is loaded.
        return false;
    }

    /**
     * The base implementation only logs and does not start any request.
     */
    public void loadBannerAdvert(@NonNull Activity activity) {
        Yodo1MasLog.d(TAG, "call method: loadBannerAdvert");
    }

    /**
     * If no Activity can be found, nothing is loaded and no callback fires, so the caller gets no
     * answer.
     */
    public void loadBannerAdvert() {
        Activity activity = getCurrentActivity();
        if (activity != null) {
            loadBannerAdvert(activity);
        }
    }

    public Activity getCurrentActivity() {
        Activity curAc = null;
        if (null != relateAdapter) {
            curAc = relateAdapter.getCurrentActivity();
        }
        if (null == curAc) {
            curAc = Yodo1MasHelper.getInstance().getCurrentActivity();
        }
        return curAc;
    }


    public boolean isMax() {
        return false;
    }

    /**
     * The config and both callbacks are stored before loading, so events and state reports raised
     * during the load reach them.
     */
    public void loadBannerAdvert(Yodo1MasBannerConfig bc, AdvertCallback ac, AdvertAdapterCallback aac) {
        bannerConfig = bc;
        bannerCallback = ac;
        advertAdapterCallback = aac;
        loadBannerAdvert();
    }

    public void loadBannerAdvertDelayed() {
        Yodo1MasLog.d(TAG, "call method: loadBannerAdvertDelayed");

        Handler handler = new Handler(Looper.getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadBannerAdvert();
            }
        }, DELAYED_TIME);
    }

    public View getBannerView() {
        return null;
    }

    /**
     * Resetting to 0 rather than -1 means the next nextBanner call picks index 1. For example,
     * with three placements it picks the second, and with one placement it wraps back to index 0.
     */
    public void dismissBannerAdvert(boolean remove) {
        if (remove) {
            currentBannerAdIdIndex = 0;
            curRequestPrice = -1;
            unitId = null;
        }
    }


    public boolean isSupportMultipleInstance() {
        return false;
    }

    /**
     * Only the first placement in sorted order decides the result, and it counts only as
     * price_type "bidding" with a price of exactly 0.
     */
    public boolean isRtbPlacement() {
        // check whether the first placement is a bidding placement without a fixed price
        if (bannerAdIds != null && bannerAdIds.size() > 0) {
            Yodo1MasAdapterBase.AdId adId = bannerAdIds.get(0);
            if (adId != null) {
                if (adId.object instanceof Yodo1MasNetworkPlacement) {
                    Yodo1MasNetworkPlacement networkAdId = (Yodo1MasNetworkPlacement) adId.object;
                    String price_type = networkAdId.price_type;
                    if (TextUtils.equals("bidding", price_type) && networkAdId.price == 0) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * With three placements the index goes -1→0, 0→1, 1→2, then 2→3, which wraps to 0. With an
     * empty list it becomes 0, and getBannerAdId returns null.
     */
    public void nextBanner() {
        if (currentBannerAdIdIndex < 0) {
            currentBannerAdIdIndex = 0;
        } else {
            currentBannerAdIdIndex = currentBannerAdIdIndex + 1;
        }
        if (currentBannerAdIdIndex >= bannerAdIds.size()) {
            currentBannerAdIdIndex = 0;
        }
        unitId = getBannerAdId();
    }

    /**
     * Out-of-range indices, including -1, are clamped to 0 first. As a side effect, this getter
     * also overwrites unitId with the placement it returns, which may be null.
     */
    public Yodo1MasAdapterBase.AdId getBannerAdId() {
        if (currentBannerAdIdIndex >= bannerAdIds.size() || currentBannerAdIdIndex < 0) {
            currentBannerAdIdIndex = 0;
        }
        Yodo1MasAdapterBase.AdId placement = null;
        if (bannerAdIds.size() > currentBannerAdIdIndex) {
            placement = bannerAdIds.get(currentBannerAdIdIndex);
        }
        unitId = placement;
        return placement;
    }

    /**
     * Calling this can move a -1 cursor to 0 through getBannerAdId, and it returns null when there
     * is no placement.
     */
    public String getAdUnitId() {
        String placementID = null;
        Yodo1MasAdapterBase.AdId adId = getBannerAdId();
        if (adId != null) {
            placementID = adId.adId;
        }
        return placementID;
    }

    /**
     * The comparison is strict. A price of 2.0 against a show price of 1.5 returns true and stores
     * 2.0 in curRequestPrice, while an equal price or a null config returns false and leaves
     * curRequestPrice unchanged.
     */
    public boolean isPriceValuable(Yodo1MasAdapterBase.AdId adId) {
        double cur_price = getPlacementPrice(adId);
        boolean isValuable = false;
        if (bannerConfig != null) {
            double showPrice = bannerConfig.getCurrentShowPrice();
            isValuable = (cur_price > showPrice);
        }
        if (isValuable) {
            curRequestPrice = cur_price;
        }
        return isValuable;
    }

    /**
     * A null placement, or one whose object is not a network placement, counts as price 0.
     */
    private double getPlacementPrice(Yodo1MasAdapterBase.AdId adId) {
        double cur_price = 0;
        if (adId != null && adId.object instanceof Yodo1MasNetworkPlacement) {
            Yodo1MasNetworkPlacement bannerNetworkAdId = (Yodo1MasNetworkPlacement) adId.object;
            cur_price = bannerNetworkAdId.price;
        }
        return cur_price;
    }

    /**
     * Precondition: adId must not be null, because its adId field is read for the log line.
     */
    public void logAdIdInfo(Yodo1MasAdapterBase.AdId adId) {
        double cur_price = getPlacementPrice(adId);
        Yodo1MasLog.d(TAG, "method: logAdIdInfo(): cur banner placement adId:" + adId.adId + " + price: " + cur_price);
    }

    /**
     * Marks this adapter FAILED, then reports through advertAdapterCallback so the caller can try
     * another source.
     */
    public void handlePriceNotAvailable() {
        Yodo1MasLog.d(TAG, "method: handlePriceNotAvailable() : cur banner placement pricy is not avaliable");
        advertAdapterState = AdvertAdapterState.FAILED;
        callbackAdapterState();
    }

    public void handleNetworkNotInited() {
        Yodo1MasLog.d(TAG, "method: handleNetworkNotInited() : cur network sdk is not inited");
        advertAdapterState = AdvertAdapterState.FAILED;
        callbackAdapterState();
    }

    /**
     * True only when the cursor sits on the final sorted index, for example index 2 of three
     * placements.
     */
    public boolean isLastPlacement() {
        return currentBannerAdIdIndex != -1 && currentBannerAdIdIndex == (bannerAdIds.size() - 1);
    }

    /**
     * Looks up the network adapter by the current placement's network name, passing null when
     * there is no placement. If no adapter is found, it counts as not initialised.
     */
    public boolean isNetworkInited() {
        Yodo1MasAdapterBase.AdId adId = getBannerAdId();
        Yodo1MasAdapterBase adapterBase = Yodo1MasHelper.getInstance().getAdapter(adId!=null?adId.networkName:null);
        if (adapterBase != null) {
            return adapterBase.isInitSDK();
        }
        return false;
    }


    public AdvertAdapterState getAdvertAdapterState() {
        return advertAdapterState;
    }

    /**
     * Acts only when the banner view is attached to a parent. For price types other than
     * Mediation, both revenue and open are reported on load.
     */
    private void handleLoadedTrackEvent() {
        View bannerView = getBannerView();
        boolean isContainer = (bannerView != null && bannerView.getParent() != null);
        if (isContainer) {
            if (getPriceType() != Yodo1MasAdPriceType.Mediation) {
                callbackPayRevenue();
                callbackOpen();
            }
        }
    }

    /**
     * For the Mediation price type, open is reported when the revenue event arrives, provided the
     * view is attached.
     */
    private void handlePayRevTrackEvent() {
        View bannerView = getBannerView();
        boolean isContainer = (bannerView != null && bannerView.getParent() != null);
        if (isContainer) {
            if (getPriceType() == Yodo1MasAdPriceType.Mediation) {
                callbackOpen();
            }
        }
    }

    /**
     * Code -600202 is also sent through callbackError. The display error then always follows, and
     * with a null code and message no network error is built.
     */
    public void callback(Yodo1MasError error) {
        if (error != null) {
            if (-600202 == error.getCode()) {
                callbackError(error, null, null);
            }
        }
        callbackDisplayError(error, null, null);
    }

    public void callbackDisplayError(Yodo1MasError error, int errorCode, String errorMessage) {
        // An int code always becomes a non-empty string such as "0", so this overload always
        // builds a network error.
        callbackDisplayError(error, errorCode + "", errorMessage);
    }

    public void callbackDisplayError(Yodo1MasError error, String errorCode, String errorMessage) {
        Yodo1MasNetworkError baseError = null;
        // A network error is built when either the code or the message is non-empty.
        if (!TextUtils.isEmpty(errorCode) || !TextUtils.isEmpty(errorMessage)) {
            baseError = new Yodo1MasNetworkError(errorCode, errorMessage);
        }

        if (error != null) {
            // Code -600201 is also sent through callbackError before the open-failed event.
            if (error.getCode() == -600201) {
                callbackError(error, errorCode, errorMessage);
            }
        }
        // Display failures reach listeners as CODE_OPEN_FAILED.
        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPEN_FAILED, Yodo1Mas.AdType.Banner, error);
        callback(adEvent, baseError);
    }

    /**
     * The event goes to bannerCallback first, and only then do the switch's extra hooks run for
     * revenue, close and load.
     */
    public void callback(int event, @Nullable String error) {
        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(event, Yodo1Mas.AdType.Banner, error);
        callback(adEvent, null);
        switch (event) {
            case Yodo1MasAdEvent.CODE_PAY_REVENUE:
                callbackPayRevenue();
                handlePayRevTrackEvent();
                break;
            case Yodo1MasAdEvent.CODE_CLOSED:
                callbackClose();
                break;
            case Yodo1MasAdEvent.CODE_LOADED:
                callbackLoad();
                handleLoadedTrackEvent();
                break;
            default:
                break;
        }
    }

    /**
     * Events whose type is not Banner are dropped. Every event built in this class is Banner, so
     * all of them pass.
     */
    private void callback(Yodo1MasAdEvent event, Yodo1MasNetworkError error) {
        Yodo1MasLog.d(TAG, "call method: isCanShow" + ", event: " + event.getCode() + ", type: " + event.getType());

        if (event.getType() == Yodo1Mas.AdType.Banner) {
            if (bannerCallback != null) {
                bannerCallback.onAdvertEvent(this, event, error);
            }
        }
    }

    /**
     * Sends the config stored by loadBannerAdvert, which is null if only setAdvertAdapterCallback
     * was used.
     */
    public void callbackAdapterState() {
        if (advertAdapterCallback != null) {
            advertAdapterCallback.onLoadFinished(bannerConfig, this);
        }
    }

    /**
     * Its method is a no-op by default, so a subclass overrides only the events it needs.
     */
    public abstract static class AdvertCallback {
        public void onAdvertEvent(@NonNull Yodo1MasBannerAdapterBase adapter,
                                  @NonNull Yodo1MasAdEvent event,
                                  @Nullable Yodo1MasNetworkError error) {
        }
    }

    /**
     * Within this class, only FAILED is ever assigned. NONE is the initial value.
     */
    public enum AdvertAdapterState {
        NONE,
        LOADING,
        LOADED,
        FAILED
    }

    public abstract static class AdvertAdapterCallback {

        public void onLoadFinished(Yodo1MasBannerConfig config, @NonNull Yodo1MasBannerAdapterBase adapter) {
        }
    }

    /**
     * Replaces only the callback, and leaves bannerConfig as it was.
     */
    public void setAdvertAdapterCallback(AdvertAdapterCallback advertAdapterCallback) {
        this.advertAdapterCallback = advertAdapterCallback;
    }

    public void trackAdRequestSuccessed() {
        Yodo1MasDataAnalytics.trackAdRequestSuccessful(advertCode,
                sdkVersion,
                Yodo1Mas.AdType.Banner,
                adSource
        );
    }

    public void trackAdRequestFailed(int errorCode, String errorMsg) {
        // The int code is turned into a string so that both overloads log the same way.
        trackAdRequestFailed(errorCode + "", errorMsg);
    }

    public void trackAdRequestFailed(String errorCode, String errorMsg) {
        Yodo1MasDataAnalytics.trackAdRequestFail(advertCode,
                sdkVersion,
                Yodo1Mas.AdType.Banner,
                errorCode,
                errorMsg
        );
    }
}
