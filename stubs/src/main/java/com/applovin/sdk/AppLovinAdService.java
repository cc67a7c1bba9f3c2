// Stand-in for com.applovin.sdk.AppLovinAdService of the AppLovin SDK: loads the next ad of a
// size and answers on the main thread.
package com.applovin.sdk;

import android.os.Handler;
import android.os.Looper;

public class AppLovinAdService {

    public void loadNextAd(AppLovinAdSize adSize, AppLovinAdLoadListener listener) {
        // Always answers received here; the SDK may answer failedToReceiveAd.
        new Handler(Looper.getMainLooper()).post(() -> listener.adReceived(new AppLovinAd()));
    }
}
