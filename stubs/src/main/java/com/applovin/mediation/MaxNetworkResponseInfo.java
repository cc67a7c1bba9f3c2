// Stand-in for com.applovin.mediation.MaxNetworkResponseInfo of the AppLovin MAX SDK: one network's
// answer in a waterfall.
package com.applovin.mediation;

import android.os.Bundle;

/**
 * The MAX SDK declares this as an interface it fills; this stub is a class built from any values.
 */
public class MaxNetworkResponseInfo {

    private final AdLoadState adLoadState;
    private final MaxMediatedNetworkInfo mediatedNetwork;
    private final Bundle credentials;
    private final long latencyMillis;
    private final MaxError error;

    public MaxNetworkResponseInfo(AdLoadState adLoadState, MaxMediatedNetworkInfo mediatedNetwork, Bundle credentials,
                                  long latencyMillis, MaxError error) {
        this.adLoadState = adLoadState;
        this.mediatedNetwork = mediatedNetwork;
        this.credentials = credentials;
        this.latencyMillis = latencyMillis;
        this.error = error;
    }

    public AdLoadState getAdLoadState() {
        return adLoadState;
    }

    public MaxMediatedNetworkInfo getMediatedNetwork() {
        return mediatedNetwork;
    }

    public Bundle getCredentials() {
        return credentials;
    }

    public long getLatencyMillis() {
        return latencyMillis;
    }

    public MaxError getError() {
        return error;
    }

    public enum AdLoadState {
        AD_LOAD_NOT_ATTEMPTED, AD_LOADED, FAILED_TO_LOAD
    }
}
