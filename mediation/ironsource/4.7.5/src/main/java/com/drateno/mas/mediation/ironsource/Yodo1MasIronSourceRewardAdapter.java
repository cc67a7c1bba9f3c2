/*
 * Adapts IronSource's demand-only rewarded video, where each load and show names an instance id,
 * to Yodo1MasRewardAdapterBase. The id comes from getAdUnitId(false) on each call, and an empty id
 * makes loading do nothing and the loaded check return false. The constructor registers one
 * ISDemandOnlyRewardedVideoListener with IronSource, whose callbacks are forwarded to the base
 * class's load, error, open, close, click and earned callbacks. Rewards are reported the moment
 * IronSource sends them, with no hold until close.
 */
package com.drateno.mas.mediation.ironsource;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.NonNull;

import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.sdk.ISDemandOnlyRewardedVideoListener;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;

import java.util.List;

public class Yodo1MasIronSourceRewardAdapter extends Yodo1MasRewardAdapterBase {
    // 构造函数
    public Yodo1MasIronSourceRewardAdapter(List<Yodo1MasAdapterBase.AdId> adIds) {
        super(adIds);
        // 设置监听器
        IronSource.setISDemandOnlyRewardedVideoListener(rewardListener);
    }
    public boolean isRewardAdLoaded() {
        // The empty check comes first, and && short-circuits, so IronSource is never asked about
        // an empty id.
        final String adUnitId = getAdUnitId(false);
        return !TextUtils.isEmpty(adUnitId) && IronSource.isISDemandOnlyRewardedVideoAvailable(adUnitId);
    }
    @Override
    public void loadRewardAdvert(@NonNull Activity activity) {
        super.loadRewardAdvert(activity);
        final String adUnitId = getAdUnitId(false);
        // An empty id ends the call after super but before the LOADING guard, so rewardStatus is
        // left unchanged and no request is made.
        if (TextUtils.isEmpty(adUnitId)) return;
        if (rewardStatus == AdvertStatus.LOADING)
            return;
        final String message = "method: loadRewardAdvert, loading reward ad...";
        Log.d(TAG, message);
        // LOADING is set before the SDK call, so the guard above skips repeat loads until the
        // status changes.
        rewardStatus = AdvertStatus.LOADING;
        // The demand-only load takes the activity together with the instance id, whereas the show
        // call below needs only the id.
        IronSource.loadISDemandOnlyRewardedVideo(activity, adUnitId);
    }
    @Override
    public void showRewardAdvertFromActivity(@NonNull Activity activity) {
        super.showRewardAdvertFromActivity(activity);
        if (isRewardAdLoaded()) {
            final String message = "method: showRewardAdvert, show reward ad...";
            Log.d(TAG, message);
            // The id is fetched again with the same argument that isRewardAdLoaded used, so the
            // shown instance is the one just checked.
            final String adUnitId = getAdUnitId(false);
            IronSource.showISDemandOnlyRewardedVideo(adUnitId);
        }
    }
    // ISDemandOnlyRewardedVideoListener 按需加载监听器
    private final ISDemandOnlyRewardedVideoListener rewardListener = new ISDemandOnlyRewardedVideoListener() {
        // 按需广告加载成功时调用。
        @Override
        public void onRewardedVideoAdLoadSuccess(String instanceId) {
            final String message = "method: onRewardedVideoAdLoadSuccess, placementId: " + instanceId;
            Log.d(TAG, message);
            callbackLoad();
        }
        // 按需广告加载失败时调用。
        @Override
        public void onRewardedVideoAdLoadFailed(String instanceId, IronSourceError ironSourceError) {
            final String message = "method: onRewardedVideoAdLoadFailed, placementId: " + instanceId + ", error: " + ironSourceError.toString();
            Log.d(TAG, message);
            // Load failures use -600202 and show failures -600201, and the IronSource code and
            // message are passed with them.
            Yodo1MasError error = new Yodo1MasError(-600202, TAG + ":{" +message+ "}");
            callbackError(error, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
        }
        @Override
        public void onRewardedVideoAdOpened(String instanceId) {
            final String message = "method: onRewardedVideoAdOpened, placementId: " + instanceId;
            Log.d(TAG, message);
            callbackOpen();
        }
        @Override
        public void onRewardedVideoAdClosed(String instanceId) {
            final String message = "method: onRewardedVideoAdClosed, placementId: " + instanceId;
            Log.d(TAG, message);
            // Close is forwarded as is; there is no reward bookkeeping here because
            // onRewardedVideoAdRewarded reports earned at once.
            callbackClose();
        }
        @Override
        public void onRewardedVideoAdShowFailed(String instanceId, IronSourceError ironSourceError) {
            final String message = "method: onRewardedVideoAdShowFailed, placementId: " + instanceId + ", error: " + ironSourceError.toString();
            Log.d(TAG, message);
            Yodo1MasError error = new Yodo1MasError(-600201, TAG + ":{" +message+ "}");
            callbackError(error, ironSourceError.getErrorCode(), ironSourceError.getErrorMessage());
        }
        // 广告被点击时调用。
        @Override
        public void onRewardedVideoAdClicked(String instanceId) {
            final String message = "method: onRewardedVideoAdClicked, placementId: " + instanceId;
            Log.d(TAG, message);
            callbackClick();
        }
        @Override
        public void onRewardedVideoAdRewarded(String instanceId) {
            final String message = "method: onRewardedVideoAdRewarded, placementId: " + instanceId;
            Log.d(TAG, message);
            // Reported immediately whatever rewardStatus is, so earned may come before or after
            // close depending on when IronSource sends it.
            callbackEarned();
        }
    };
}
