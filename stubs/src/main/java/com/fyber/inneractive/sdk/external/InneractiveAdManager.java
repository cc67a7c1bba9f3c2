// Stand-in for the Fyber (DT Exchange) SDK's com.fyber.inneractive.sdk.external.InneractiveAdManager:
// init answers initialised on the main thread; the debugger reads wasInitialized and getVersion by
// reflection.
package com.fyber.inneractive.sdk.external;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InneractiveAdManager {

    public interface InitListener {
        void onInitialized();
    }

    private static boolean initialized;

    private InneractiveAdManager() {
    }

    public static void initialize(Context context, String appId, InitListener listener) {
        // Always reports initialised after one main-thread post, whatever the app id; the SDK can
        // fail to initialise.
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            listener.onInitialized();
        });
    }

    public static boolean wasInitialized() {
        return initialized;
    }

    public static String getVersion() {
        return "8.2.0";
    }

    // Privacy settings have nothing to act on here.
    public static void setGdprConsent(boolean consent) {
    }

    public static void setCcpaDoNotSell(boolean doNotSell) {
    }

    public static void setChildDirected(boolean childDirected) {
    }
}
