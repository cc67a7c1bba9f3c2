/*
 * Forwards banner ad events to a Unity game object as JSON strings. An instance serves as the
 * InvocationHandler of a dynamic proxy. invoke compares the called method's name with four fixed
 * names and routes each match to a private method. That method builds a map holding banner type
 * 1001 and an event code, turns it into a string, and sends it with the object and callback names
 * given at construction. Calls that match none of the names are only logged, and every call
 * returns null.
 */
package com.drateno.mas.bridge.handler;

import android.annotation.SuppressLint;
import android.util.Log;

import com.drateno.mas.bridge.constants.Yodo1MasConstants;
import com.drateno.mas.bridge.utils.UnityYodo1Tools;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class BannerCallbackHandler implements InvocationHandler {

    private static final String METHOD_SHOW_SUCCESS = "onBannerShow";
    private static final String METHOD_SHOW_FAILED = "onBannerShowFailed";
    private static final String METHOD_SHOW_CLICKED = "onBannerClicked";
    private static final String METHOD_SHOW_CLOSED = "onBannerClosed";

    /**
     * Names of the Unity receiver and the method to call on it; both are set once in the
     * constructor and reused for every message.
     */
    private String mGameObjectName;
    private String mCallbackName;

    public BannerCallbackHandler(String gameObjectName, String callbackName) {
        this.mGameObjectName = gameObjectName;
        this.mCallbackName = callbackName;
    }

    /**
     * Sends code 0, so the message holds resulType 1001 and code 0.
     */
    @SuppressLint("LongLogTag")
    private void onBannerClosed() {
        // A LinkedHashMap keeps insertion order, so the type entry stays ahead of the code entry.
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_TYPE_KEY,
            Yodo1MasConstants.BridgeEventCode.RESULT_TYPE_BANNER);
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_CODE_KEY,
            Yodo1MasConstants.AdEventCode.ADVERT_EVENT_CLOSE);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG, "onBannerClosed : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    /**
     * Sends code 4 (display) for a banner that was shown.
     */
    @SuppressLint("LongLogTag")
    private void onBannerShow() {
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_TYPE_KEY,
            Yodo1MasConstants.BridgeEventCode.RESULT_TYPE_BANNER);
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_CODE_KEY,
            Yodo1MasConstants.AdEventCode.ADVERT_EVENT_DISPLAY);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG, "onBannerShow : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    /**
     * Sends code -1; the message holds only the type and code entries.
     */
    @SuppressLint("LongLogTag")
    private void onBannerShowFailed(Object error) {
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_TYPE_KEY,
            Yodo1MasConstants.BridgeEventCode.RESULT_TYPE_BANNER);
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_CODE_KEY,
            Yodo1MasConstants.AdEventCode.ADVERT_EVENT_DISPLAY_FAILED);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG, "onBannerShowFailed : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    /**
     * Sends code 2 (click) with the banner type.
     */
    @SuppressLint("LongLogTag")
    private void onBannerClicked() {
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_TYPE_KEY,
            Yodo1MasConstants.BridgeEventCode.RESULT_TYPE_BANNER);
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_CODE_KEY,
            Yodo1MasConstants.AdEventCode.ADVERT_EVENT_CLICK);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG, "onBannerClicked : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    /**
     * Matches on the method name alone, so parameter types are never checked. The null returned
     * here becomes the result of the proxied call.
     */
    @SuppressLint("LongLogTag")
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        Log.d(Yodo1MasConstants.TAG, method.getName());
        if (method.getName().equals(METHOD_SHOW_CLOSED)) {
            onBannerClosed();
            return null;
        }
        if (method.getName().equals(METHOD_SHOW_SUCCESS)) {
            onBannerShow();
            return null;
        }
        // The name test runs first, so args is read only for this name; a proxy passes args as
        // null for calls without parameters. A failure call with any argument count other than one
        // falls through and sends nothing.
        if (method.getName().equals(METHOD_SHOW_FAILED) && (args.length == 1)) {
            onBannerShowFailed(args[0]);
            return null;
        }
        if (method.getName().equals(METHOD_SHOW_CLICKED)) {
            onBannerClicked();
            return null;
        }
        return null;
    }
}
