// Stand-in for the Mintegral SDK: the SDK object that takes consent and reports its state.
// Nothing in this project initialises it, so its state stays "INITIAL".
package com.mbridge.msdk;

import android.content.Context;

public class MBridgeSDK {
    /**
     * The status is ignored here, while the real SDK keeps it.
     */
    public void setConsentStatus(Context context, int status) {
    }

    public void setDoNotTrackStatus(boolean doNotTrack) {
    }

    public String getStatus() {
        return "INITIAL";
    }
}
