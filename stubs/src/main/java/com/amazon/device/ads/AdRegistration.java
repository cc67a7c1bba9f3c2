// Stand-in for com.amazon.device.ads.AdRegistration of Amazon's ad SDK: counts as initialised once
// an app key has been registered.
package com.amazon.device.ads;

import android.content.Context;
import android.text.TextUtils;

public class AdRegistration {

    private static boolean initialized;

    public static void getInstance(String appKey, Context context) {
        initialized = !TextUtils.isEmpty(appKey);
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setAdNetworkInfo(DTBAdNetworkInfo networkInfo) {
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
    }
}
