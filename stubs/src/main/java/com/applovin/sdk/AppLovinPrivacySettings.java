// Stand-in for com.applovin.sdk.AppLovinPrivacySettings of the AppLovin SDK: takes the consent
// flags; nothing here reads them.
package com.applovin.sdk;

import android.content.Context;

public class AppLovinPrivacySettings {

    public static void setHasUserConsent(boolean value, Context context) {
    }

    public static void setIsAgeRestrictedUser(boolean value, Context context) {
    }

    public static void setDoNotSell(boolean value, Context context) {
    }
}
