// Stand-in for the Yandex Mobile Ads SDK's com.yandex.mobile.ads.common.MobileAds: init answers
// initialised on the main thread.
package com.yandex.mobile.ads.common;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class MobileAds {

    private MobileAds() {
    }

    public static String getLibraryVersion() {
        return "5.10.0";
    }

    public static void initialize(Context context, InitializationListener listener) {
        // Nothing is set up here; only the callback is posted.
        new Handler(Looper.getMainLooper()).post(listener::onInitializationCompleted);
    }

    // Consent has nothing to act on here.
    public static void setUserConsent(boolean consent) {
    }
}
