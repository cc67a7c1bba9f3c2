// Stand-in for com.applovin.sdk.AppLovinAdVideoPlaybackListener of the AppLovin SDK.
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
