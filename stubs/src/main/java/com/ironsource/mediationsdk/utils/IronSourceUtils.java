// Stand-in for the ironSource SDK's com.ironsource.mediationsdk.utils.IronSourceUtils: the SDK
// version, which the debugger reads by reflection.
package com.ironsource.mediationsdk.utils;

public final class IronSourceUtils {

    private IronSourceUtils() {
    }

    public static String getSDKVersion() {
        // Fixed here; the real SDK reports its own version.
        return "7.3.1.1";
    }
}
