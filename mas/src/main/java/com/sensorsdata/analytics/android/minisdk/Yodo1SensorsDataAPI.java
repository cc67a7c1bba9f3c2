/*
 * Exposes a lazily created singleton whose track method hands each event name and its JSON
 * properties straight to Yodo1MasDataAnalytics.trackEvent.
 */
package com.sensorsdata.analytics.android.minisdk;

import com.drateno.mas.analytics.Yodo1MasDataAnalytics;

import org.json.JSONObject;

public class Yodo1SensorsDataAPI {

    private static Yodo1SensorsDataAPI instance = null;

    /**
     * Creates the instance on the first call, and later calls return that same object.
     */
    public static Yodo1SensorsDataAPI
    sharedInstance(){
        if(instance == null){
            instance = new Yodo1SensorsDataAPI();
        }
        return instance;
    }

    public void track(String event, JSONObject propertyJson) {
        Yodo1MasDataAnalytics.trackEvent(event, propertyJson);
    }
}
