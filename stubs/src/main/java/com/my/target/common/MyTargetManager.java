// Stand-in for the myTarget SDK's com.my.target.common.MyTargetManager: init, which the debugger
// probes by class name, and the privacy settings.
package com.my.target.common;

import android.content.Context;

public final class MyTargetManager {

    private MyTargetManager() {
    }

    /**
     * Does nothing here; the real call starts the SDK.
     */
    public static void initSdk(Context context) {
    }

    // Privacy settings have nothing to act on here.
    public static void setGdprConsent(boolean consent) {
    }

    public static void setCcpaDoNotSell(boolean doNotSell) {
    }

    public static void setChildDirected(boolean childDirected) {
    }
}
