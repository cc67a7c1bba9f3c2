// Stand-in for com.applovin.sdk.AppLovinSdkConfiguration of the AppLovin SDK: what the
// initialisation hands back.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {

    public ConsentDialogState getConsentDialogState() {
        // Always UNKNOWN here; the SDK can also report whether the dialog applies.
        return ConsentDialogState.UNKNOWN;
    }

    public enum ConsentDialogState {
        UNKNOWN
    }
}
