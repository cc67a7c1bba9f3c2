// Stand-in for the ironSource SDK's com.ironsource.mediationsdk.integration.IntegrationHelper:
// the stand-in has no integration to check.
package com.ironsource.mediationsdk.integration;

import android.app.Activity;

public final class IntegrationHelper {

    private IntegrationHelper() {
    }

    /**
     * Logs nothing here, unlike the real helper.
     */
    public static void validateIntegration(Activity activity) {
    }
}
