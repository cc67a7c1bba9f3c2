/*
 * A static facade over one shared analytics SDK instance. initWithAppKey obtains the instance
 * through sharedInstance and optionally sets super properties. The tracking method and the two id
 * getters read the same static field and check it for null first, so before init they do nothing
 * or return null. A second init call reassigns the field from sharedInstance again.
 */
package com.drateno.mas.analytics;

import android.content.Context;

import cn.thinkinganalyticsclone.android.ThinkingAnalyticsSDK;

import org.json.JSONObject;

/**
 * The analytics SDK behind Yodo1MasDataAnalytics. Events tracked before initWithAppKey are
 * dropped, and the ids are null until then.
 */
public class Yodo1MasThinkingData {

    /**
     * Set only by initWithAppKey; every other method checks it for null before use.
     */
    private static ThinkingAnalyticsSDK instance;

    /**
     * superProperties (may be null) are added to every later event.
     */
    public static void initWithAppKey(Context context, JSONObject superProperties, boolean debug) {
        instance = ThinkingAnalyticsSDK.sharedInstance(context, debug);
        if (superProperties != null) {
            instance.setSuperProperties(superProperties);
        }
    }

    public static void trackEvent(String eventName, JSONObject properties) {
        if (instance != null) {
            instance.track(eventName, properties);
        }
    }

    public static String getTDDistinctId() {
        return instance == null ? null : instance.getDistinctId();
    }

    public static String getTDDeviceId() {
        return instance == null ? null : instance.getDeviceId();
    }
}
