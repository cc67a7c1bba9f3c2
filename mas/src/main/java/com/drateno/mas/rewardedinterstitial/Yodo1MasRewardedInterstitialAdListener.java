/*
 * Callbacks the app implements to follow one rewarded interstitial. The coordinator calls them
 * from its shared adapter callback: FailedToLoad when no adapters exist or every adapter in a
 * batch has failed, and FailedToOpen on a show error.
 */
package com.drateno.mas.rewardedinterstitial;

import androidx.annotation.NonNull;

import com.drateno.mas.error.Yodo1MasError;

public interface Yodo1MasRewardedInterstitialAdListener {

    /**
     * 广告完成加载
     */
    void onRewardedInterstitialAdLoaded(Yodo1MasRewardedInterstitialAd rewardedInterstitialAd);

    /**
     * 加载广告出错
     */
    void onRewardedInterstitialAdFailedToLoad(Yodo1MasRewardedInterstitialAd rewardedInterstitialAd, @NonNull Yodo1MasError masError);

    /**
     * 广告完成打开，并显示给用户
     */
    void onRewardedInterstitialAdOpened(Yodo1MasRewardedInterstitialAd rewardedInterstitialAd);

    /**
     * 打开广告出错
     */
    void onRewardedInterstitialAdFailedToOpen(Yodo1MasRewardedInterstitialAd rewardedInterstitialAd, @NonNull Yodo1MasError masError);

    /**
     * 广告完成关闭
     */
    void onRewardedInterstitialAdClosed(Yodo1MasRewardedInterstitialAd rewardedInterstitialAd);

    /**
     * 广告支付奖励给用户
     */
    void onRewardedInterstitialAdEarned(Yodo1MasRewardedInterstitialAd rewardedInterstitialAd);
}
