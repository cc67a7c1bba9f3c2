/*
 * Plain data for one list row. key identifies the row for click routing, title and value are
 * displayed, and arrow names the drawable shown as the row icon, with null meaning no icon. The
 * six ad keys are the SDK's own ad type names, so the activity can pass them straight to the ads
 * config screen as the ad type.
 */
package com.drateno.mas.debugger.main;

import com.drateno.mas.Yodo1Mas;

public class Yodo1MasDebuggerItem {

    public static final String KEY_APP_KEY = "app_key";
    public static final String KEY_BUNDLE_ID = "bundle_id";
    public static final String KEY_APP_VERSION = "app_version";
    public static final String KEY_IP = "ip";
    public static final String KEY_GAID = "google_advertising_id";
    public static final String KEY_TEST_DEVICE = "test_device";
    public static final String KEY_TEST_MODE = "test_mode";
    public static final String KEY_MAS_SDK_VERSION = "mas_sdk_version";
    public static final String KEY_INTEGRATION_STATUS = "integration_status";
    public static final String KEY_PRIVACY_DIALOG = "privacy_dialog";
    public static final String KEY_COPPA_VALUE = "coppa_value";
    public static final String KEY_GDPR_VALUE = "gdpr_value";
    public static final String KEY_CCPA_VALUE = "ccpa_value";

    /**
     * These keys take their values from Yodo1Mas.AdType names, so they match the ad type strings
     * the config screen receives.
     */
    public static final String KEY_AD_REWARDED = Yodo1Mas.AdType.Reward.getName();
    public static final String KEY_AD_INTERSTITIAL = Yodo1Mas.AdType.Interstitial.getName();
    public static final String KEY_AD_REWARDED_INTERSTITIAL = Yodo1Mas.AdType.RewardedInterstitial.getName();
    public static final String KEY_AD_BANNER = Yodo1Mas.AdType.Banner.getName();
    public static final String KEY_AD_APP_OPEN = Yodo1Mas.AdType.AppOpen.getName();
    public static final String KEY_AD_NATIVE = Yodo1Mas.AdType.Native.getName();

    public String key;

    public String title;

    /**
     * Shown as the row's detail text; the adapter prints "null" when it is null.
     */
    public String value;

    /**
     * A drawable name rather than a resource id; every row in the activity, not only ad rows, uses
     * it for its status icon.
     */
    public String arrow;

    /**
     * Every call shown passes 0, and neither the adapter nor the activity reads it.
     */
    public int status;

    public Yodo1MasDebuggerItem() {
    }

    public Yodo1MasDebuggerItem(String key, String title, String value, int status, String arrow) {
        this.key = key;
        this.title = title;
        this.value = value;
        this.status = status;
        this.arrow = arrow;
    }
}
