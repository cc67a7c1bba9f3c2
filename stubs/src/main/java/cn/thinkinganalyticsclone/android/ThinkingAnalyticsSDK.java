// Stand-in for the analytics SDK (package cn.thinkinganalyticsclone.android), which no registry
// here serves: it keeps the super properties, records every tracked event with its merged
// properties in `events` and prints it, and gives ids kept per install in SharedPreferences.
// Nothing is sent anywhere.
package cn.thinkinganalyticsclone.android;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class ThinkingAnalyticsSDK {

    /** One tracked event: its name and its properties merged over the super properties. */
    public static class Event {
        public final String name;
        public final JSONObject properties;

        Event(String name, JSONObject properties) {
            this.name = name;
            this.properties = properties;
        }

        @Override
        public String toString() {
            return name + " " + properties;
        }
    }

    public static final List<Event> events = new ArrayList<>();

    private static ThinkingAnalyticsSDK instance;

    private final boolean debug;
    private final String deviceId;
    private final JSONObject superProperties = new JSONObject();

    private ThinkingAnalyticsSDK(Context context, boolean debug) {
        this.debug = debug;
        SharedPreferences preferences = context.getSharedPreferences("thinkinganalyticsclone", Context.MODE_PRIVATE);
        String id = preferences.getString("device_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("device_id", id).apply();
        }
        deviceId = id;
    }

    /**
     * One instance per process; debug comes from the first call.
     */
    public static synchronized ThinkingAnalyticsSDK sharedInstance(Context context, boolean debug) {
        if (instance == null) {
            instance = new ThinkingAnalyticsSDK(context.getApplicationContext(), debug);
        }
        return instance;
    }

    /**
     * Adds to (or replaces keys of) the properties sent with every event.
     */
    public synchronized void setSuperProperties(JSONObject properties) {
        copy(properties, superProperties);
    }

    /**
     * properties may be null; its keys win over the super properties.
     */
    public synchronized void track(String eventName, JSONObject properties) {
        JSONObject merged = new JSONObject();
        copy(superProperties, merged);
        if (properties != null) {
            copy(properties, merged);
        }
        Event event = new Event(eventName, merged);
        synchronized (events) {
            events.add(event);
        }
        System.out.println("ThinkingAnalytics track" + (debug ? " [debug] " : " ") + event);
    }

    /** No user is ever logged in here, so the distinct id is the install's id. */
    public String getDistinctId() {
        return deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    private static void copy(JSONObject from, JSONObject to) {
        Iterator<String> keys = from.keys();
        while (keys.hasNext()) {
            String key = keys.next();
            try {
                to.put(key, from.get(key));
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
