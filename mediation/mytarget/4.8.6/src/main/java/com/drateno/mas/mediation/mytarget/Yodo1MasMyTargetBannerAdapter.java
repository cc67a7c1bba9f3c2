/*
 * Adapts a single myTarget banner view to the Yodo1Mas banner base. loadBannerAdvert checks SDK
 * readiness and the current ad id, creates the view once, and starts a request. The shared
 * listener then moves bannerState and advertAdapterState and reports results through the base
 * callbacks. On a no-fill it advances to the next placement and retries until the last one fails.
 * A clean dismissal destroys the view, so the next load builds a new one.
 */
package com.drateno.mas.mediation.mytarget;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;

import com.my.target.ads.MyTargetView;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.*;

import java.util.List;

public class Yodo1MasMyTargetBannerAdapter extends Yodo1MasBannerAdapterBase {

    /**
     * One listener instance serves the one view, and every callback records its event in the log.
     */
    private final MyTargetView.MyTargetViewListener bannerListener = new MyTargetView.MyTargetViewListener() {
        @Override
        public void onLoad(@NonNull MyTargetView myTargetView) {
            String className = "banner";
            String method = "onLoad";
            String methodDescription = "method: " + method + ", " + className + ": " + myTargetView.getAdSource();
            Yodo1MasLog.v(TAG, methodDescription);

            // bannerState becomes LOADED before the callback, so isBannerAdvertLoaded already
            // returns true while listeners handle CODE_LOADED.
            bannerState = Yodo1MasAdapterBase.AdvertState.LOADED;

            trackAdRequestSuccessed();
            callback(Yodo1MasAdEvent.CODE_LOADED, TAG + ":{" + methodDescription + "}");

            advertAdapterState = AdvertAdapterState.LOADED;
            callbackAdapterState();
        }

        @Override
        public void onNoAd(@NonNull String reason, @NonNull MyTargetView myTargetView) {
            String className = "banner";
            String method = "onNoAd";
            String methodDescription = "method: " + method + ", " + className + ": " + myTargetView.getAdSource() + "reason: " + reason;
            Yodo1MasLog.v(TAG, methodDescription);

            trackAdRequestFailed(null, reason);

            bannerState = Yodo1MasAdapterBase.AdvertState.NONE;

            // Only the last placement reports error -600202 and the FAILED state. Earlier ones
            // switch to the next id and schedule another load, leaving advertAdapterState at
            // LOADING.
            if (isLastPlacement()) {
                String message = TAG + ":{" + methodDescription + "}";
                Yodo1MasError error = new Yodo1MasError(-600202, message);
                callback(error);

                advertAdapterState = AdvertAdapterState.FAILED;
                callbackAdapterState();
            } else {
                nextBanner();
                loadBannerAdvertDelayed();
            }
        }

        @Override
        public void onShow(@NonNull MyTargetView myTargetView) {
            String className = "banner";
            String method = "onLoggingImpression";
            String methodDescription = "method: " + method + ", " + className + ": " + myTargetView.getAdSource();
            Yodo1MasLog.v(TAG, methodDescription);

            // Resetting to NONE makes isBannerAdvertLoaded false after a show and lets the next
            // loadBannerAdvert request again.
            bannerState = AdvertState.NONE;
            callback(Yodo1MasAdEvent.CODE_OPENED, TAG + ":{" + methodDescription + "}");
        }

        @Override
        public void onClick(@NonNull MyTargetView myTargetView) {
            String className = "banner";
            String method = "onClick";
            String methodDescription = "method: " + method + ", " + className + ": " + myTargetView.getAdSource();
            Yodo1MasLog.v(TAG, methodDescription);
        }
    };

    private MyTargetView bannerAd;
    private String currentBannerId;

    public Yodo1MasMyTargetBannerAdapter(List<Yodo1MasAdapterBase.AdId> adIds) {
        super(adIds);
    }

    public boolean isSupportMultipleInstance() {
        return false;
    }

    @Override
    public boolean isBannerAdvertLoaded() {
        super.isBannerAdvertLoaded();

        // The base result is ignored. Loaded means a view exists and the last request finished
        // with onLoad.
        return bannerAd != null && bannerState == AdvertState.LOADED;
    }

    @Override
    public void loadBannerAdvert(@NonNull Activity currentActivity) {
        super.loadBannerAdvert(currentActivity);

        // Both early returns exit with no callback and no state change.
        if (relateAdapter == null || !relateAdapter.isInitSDK())
            return;

        AdId adId = getBannerAdId();
        if (adId == null || TextUtils.isEmpty(adId.adId))
            return;

        // An id with an attached object must pass the price check, otherwise
        // handlePriceNotAvailable handles it and no request is made.
        if (adId.object != null && !isPriceValuable(adId)) {
            handlePriceNotAvailable();
            return;
        }

        // 创建AdView对象。
        if (bannerAd == null) {
            bannerAd = new MyTargetView(currentActivity);
            bannerAd.setListener(bannerListener);
        }

        // The slot is reassigned only when the id changes. Loading id "123" twice sets slot 123
        // once. A non-numeric id makes parseInt throw NumberFormatException.
        if (!adId.adId.equals(currentBannerId)) {
            bannerAd.setSlotId(Integer.parseInt(adId.adId));
            currentBannerId = adId.adId;
        }

        // 加载广告。
        if (bannerAd != null && bannerState != AdvertState.LOADING) {
            String method = "loadBannerAdvert";
            String methodDescription = "method: " + method + ", loading banner ad...";
            Yodo1MasLog.v(TAG, methodDescription);

            bannerAd.load();

            bannerState = AdvertState.LOADING;
            advertAdapterState = AdvertAdapterState.LOADING;
            logAdIdInfo(adId);
        }
    }

    public View getBannerView() {
        // Returns null before the first load and after a clean dismissal.
        return bannerAd;
    }

    @Override
    public void dismissBannerAdvert(boolean isClean) {
        super.dismissBannerAdvert(isClean);

        // Without isClean the view and both states are kept, so the loaded banner can be shown
        // again.
        if (bannerAd != null && isClean) {
            bannerAd.destroy();
            bannerAd = null;
            // Cleared with the view, so the next view gets its slot id.
            currentBannerId = null;
            bannerState = AdvertState.NONE;
            advertAdapterState = AdvertAdapterState.NONE;
        }
    }

}
