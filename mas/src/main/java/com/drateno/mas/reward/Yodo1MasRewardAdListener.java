/*
 * Events a reward ad object reports: load success or failure once its request finishes, opening or
 * failure to open, closing, and earning the reward.
 */
package com.drateno.mas.reward;

import androidx.annotation.NonNull;

import com.drateno.mas.error.Yodo1MasError;

public interface Yodo1MasRewardAdListener {

    void onRewardAdLoaded(Yodo1MasRewardAd rewardAd);

    void onRewardAdFailedToLoad(Yodo1MasRewardAd rewardAd, @NonNull Yodo1MasError error);

    void onRewardAdOpened(Yodo1MasRewardAd rewardAd);

    void onRewardAdFailedToOpen(Yodo1MasRewardAd rewardAd, @NonNull Yodo1MasError error);

    void onRewardAdClosed(Yodo1MasRewardAd rewardAd);

    void onRewardAdEarned(Yodo1MasRewardAd rewardAd);
}
