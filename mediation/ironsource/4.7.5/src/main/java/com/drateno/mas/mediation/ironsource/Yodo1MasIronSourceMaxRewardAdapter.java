/*
 * Adapts IronSource's manually loaded rewarded video to Yodo1MasRewardAdapterBase, with the
 * adapter itself acting as the RewardedVideoManualListener. loadRewardAdvert starts one IronSource
 * load per LOADING period, and showRewardAdvertFromActivity shows only when IronSource reports a
 * video available. SDK callbacks are forwarded to the base class's callbackLoad, callbackError,
 * callbackOpen, callbackClose, callbackClick and callbackEarned. The isRewarded flag links
 * onRewardedVideoAdRewarded and onRewardedVideoAdClosed, so a reward granted while the ad is open
 * is reported just before the close.
 */
package com.drateno.mas.mediation.ironsource;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.RewardedVideoManualListener;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase.*;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;

import java.util.List;

public class Yodo1MasIronSourceMaxRewardAdapter extends Yodo1MasRewardAdapterBase implements RewardedVideoManualListener {
    /**
     * Set only when a reward arrives while rewardStatus is OPENED, and read and cleared in
     * onRewardedVideoAdClosed; for example, rewarded then closed gives callbackEarned followed by
     * callbackClose.
     */
    private boolean isRewarded = false;
    // 构造函数
    public Yodo1MasIronSourceMaxRewardAdapter(Yodo1MasAdapterBase.AdId adId) {
        super(adId);
    }
    /**
     * Uses IronSource's availability rather than rewardStatus, so it can be true even while
     * rewardStatus says LOADING.
     */
    public boolean isRewardAdLoaded() {
        return IronSource.isRewardedVideoAvailable();
    }
    @Override
    public void loadRewardAdvert(@NonNull Activity activity) {
        super.loadRewardAdvert(activity);
        // 正在加载时不重复加载
        if (rewardStatus == AdvertStatus.LOADING)
            return;
        final String message = "method: loadRewardAdvert, loading reward ad...";
        Log.d(TAG, message);

        // Setting LOADING before calling IronSource is what makes the early return above skip
        // later calls until the status changes.
        rewardStatus = AdvertStatus.LOADING;
        IronSource.loadRewardedVideo();
    }
    @Override
    public void showRewardAdvertFromActivity(@NonNull Activity activity) {
        super.showRewardAdvertFromActivity(activity);
        // Nothing is shown and no error is reported when IronSource has no video available.
        if (isRewardAdLoaded()) {
            final String message = "method: showRewardAdvert, loading reward ad...";
            Log.d(TAG, message);
            // The inherited placement field picks a named placement; null or empty falls back to
            // IronSource's default.
            if (!TextUtils.isEmpty(placement)) {
                IronSource.showRewardedVideo(placement);
            } else {
                IronSource.showRewardedVideo();
            }
        }
    }

    // RewardedVideoManualListener 手动加载监听器
    // 广告加载成功时调用。
    @Override
    public void onRewardedVideoAdReady() {
        final String message = "method: onRewardedVideoAdReady";
        Log.d(TAG, message);
        callbackLoad();
    }
    @Override
    public void onRewardedVideoAdLoadFailed(IronSourceError adError) {
        final String message = "method: onRewardedVideoAdLoadFailed, error: " + adError.toString();
        Log.d(TAG, message);
        // Load failures use -600202 and show failures -600201, and the IronSource error code and
        // message travel alongside.
        Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" +message+ "}");
        callbackError(error, adError.getErrorCode(), adError.getErrorMessage());
    }
    @Override
    public void onRewardedVideoAdOpened() {
        final String message = "method: onRewardedVideoAdOpened";
        Log.d(TAG, message);
        callbackOpen();
    }
    @Override
    public void onRewardedVideoAdClosed() {
        final String message = "method: onRewardedVideoAdClosed";
        Log.d(TAG, message);
        // A reward sent while the ad is open is held until close, so earned comes before close.
        // The flag is reset so the next show starts without a reward.
        if (isRewarded) {
            callbackEarned();
            isRewarded = false;
        }
        callbackClose();
    }
    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        // Availability changes are only logged; a finished load is reported through
        // onRewardedVideoAdReady instead.
        final String message = "method: onRewardedVideoAvailabilityChanged, changed: " + available;
        Log.d(TAG, message);
    }
    @Override
    public void onRewardedVideoAdStarted() {
        // Playback start is only logged, since open and close drive the base callbacks.
        final String message = "method: onRewardedVideoAdStarted";
        Log.d(TAG, message);
    }
    @Override
    public void onRewardedVideoAdEnded() {
        // Playback end is only logged; the reward and the close arrive through their own
        // callbacks.
        final String message = "method: onRewardedVideoAdEnded";
        Log.d(TAG, message);
    }
    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        // The placement name is used only for logging; the reward decision below depends on
        // rewardStatus alone.
        final String message = "method: onRewardedVideoAdRewarded, placement: " + placement.getPlacementName();
        Log.d(TAG, message);
        // While the ad is open this only records the reward, which is reported when the ad
        // closes. A reward sent after the close is reported at once.
        if (rewardStatus == AdvertStatus.OPENED) {
            isRewarded = true;
        } else {
            callbackEarned();
        }
    }
    @Override
    public void onRewardedVideoAdShowFailed(IronSourceError adError) {
        final String message = "method: onRewardedVideoAdShowFailed, error: " + adError.toString();
        Log.d(TAG, message);
        Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" +message+ "}");
        callbackError(error, adError.getErrorCode(), adError.getErrorMessage());
    }
    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
        final String message = "method: onRewardedVideoAdClicked, placement: " + placement.getPlacementName();
        Log.d(TAG, message);
        // Clicks are forwarded whatever the placement, whose name is only logged.
        callbackClick();
    }
}
