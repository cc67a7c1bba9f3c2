/*
 * Stores the server's settings body in the SDK's SharedPreferences and reads each setting back.
 * The getters only see what an earlier saveSetting stored, in this run or an earlier one. All
 * methods go through Yodo1MasHelper's preferences for the given application, so a save and later
 * reads use the same file.
 */
package com.drateno.mas.utils;

import android.app.Application;
import android.content.SharedPreferences;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.helper.Yodo1MasHelper;

import org.json.JSONObject;

/**
 * SDK settings fetched from Yodo1MasNetwork.GET_SETTING_URL and kept in the SDK's
 * SharedPreferences. The settings body is a JSON object:
 * {"token": "<revenue token>", "ump_enable": true|false, "td_event_black_list": ["<event>", ...]}
 * Each fetch replaces all three; a field the body leaves out is removed, so "ump_enable" missing
 * reads as "the server sent no UMP value".
 */
public class Yodo1MasSettingConfigUtil {

    private static final String TAG = "[Yodo1MasSettingConfigUtil]";

    private static final String KEY_TOKEN = "DRATENO_SETTING_TOKEN";
    private static final String KEY_UMP_ENABLE = "DRATENO_SETTING_UMP_ENABLE";
    private static final String KEY_TD_EVENT_BLACK_LIST = "DRATENO_SETTING_TD_EVENT_BLACK_LIST";

    /**
     * A body that is not a JSON object is logged and keeps the stored settings.
     */
    public static void saveSetting(Application application, String json) {
        try {
            JSONObject setting = new JSONObject(json);
            // One editor carries all three changes, so they are applied together. An exception in
            // any field skips apply and leaves every stored value as it was.
            SharedPreferences.Editor editor = getPreferences(application).edit();
            if (setting.has("token")) {
                // getString coerces other JSON types; for example, a token of 123 is stored as
                // "123".
                editor.putString(KEY_TOKEN, setting.getString("token"));
            } else {
                editor.remove(KEY_TOKEN);
            }
            if (setting.has("ump_enable")) {
                // getBoolean accepts true/false or the strings "true"/"false". A value such as
                // "yes" throws, and the whole save is skipped.
                editor.putBoolean(KEY_UMP_ENABLE, setting.getBoolean("ump_enable"));
            } else {
                editor.remove(KEY_UMP_ENABLE);
            }
            if (setting.has("td_event_black_list")) {
                // The list is stored as the array's JSON text, e.g. ["a","b"]. A field that is not
                // an array throws, and the whole save is skipped.
                editor.putString(KEY_TD_EVENT_BLACK_LIST, setting.getJSONArray("td_event_black_list").toString());
            } else {
                editor.remove(KEY_TD_EVENT_BLACK_LIST);
            }
            editor.apply();
        } catch (Exception e) {
            Yodo1MasLog.e(TAG, "saveSetting error: " + e.getMessage());
        }
    }

    /**
     * Null until a settings body with a token has been saved.
     */
    public static String getToken(Application application) {
        return getPreferences(application).getString(KEY_TOKEN, null);
    }

    /**
     * The black list as a JSON array string, or null when none has been saved.
     */
    public static String getTDConfigBlackListOnServer(Application application) {
        return getPreferences(application).getString(KEY_TD_EVENT_BLACK_LIST, null);
    }

    public static boolean isUmpEnableOnServer(Application application) {
        // A missing value reads as false, so isUmpEnableOnServerExist is needed to tell a server
        // false from no value.
        return getPreferences(application).getBoolean(KEY_UMP_ENABLE, false);
    }

    public static boolean isUmpEnableOnServerExist(Application application) {
        return getPreferences(application).contains(KEY_UMP_ENABLE);
    }

    private static SharedPreferences getPreferences(Application application) {
        return Yodo1MasHelper.getInstance().getSharedPreferences(application);
    }
}
