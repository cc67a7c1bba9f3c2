// Stand-in for the advert facade's reward game callback, driven by the Unity bridge
// (bridge/, RewardGameCallbackHandler matches this name).
package com.drateno.advert.callback;

public interface RewardGameCallback {
    void onRewardGameShowFailed(String error);
}
