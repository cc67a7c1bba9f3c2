// Stand-in for the InMobi SDK: its entry point (initialise, privacy, state and version).
package com.inmobi.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

public class InMobiSdk {

    private static boolean initialized;

    public static void init(Context context, String accountId, JSONObject consent, SdkInitializationListener listener) {
        // Always succeeds here, whatever the account id; the SDK passes an Error on failure.
        new Handler(Looper.getMainLooper()).post(() -> {
            initialized = true;
            listener.onInitializationComplete(null);
        });
    }

    public static boolean isSDKInitialized() {
        return initialized;
    }

    public static String getVersion() {
        return "10.8.3";
    }

    public static void updateGDPRConsent(JSONObject consent) {
    }

    public static void setIsAgeRestricted(boolean restricted) {
    }
}
