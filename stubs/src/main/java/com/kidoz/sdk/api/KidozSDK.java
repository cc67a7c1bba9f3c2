// Stand-in for the Kidoz SDK: its version.
package com.kidoz.sdk.api;

public class KidozSDK {
    public static String getSDKVersion() {
        // A fixed text here; the real SDK reports its own version.
        return "8.9.9";
    }
}
