/*
 * Passes native ad events to a Unity game object as JSON strings. An instance is meant to be the
 * InvocationHandler of a dynamic proxy. invoke maps four known method names to private methods,
 * and each builds an ordered map of native type 1005 plus one event code. The map is serialised
 * and sent with the receiver names captured by the constructor. Unknown names are only logged, and
 * invoke returns null in all cases.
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

public class NativeCallbackHandler implements InvocationHandler {

    private static final String METHOD_SHOW_SUCCESS = "onNativeShow";
    private static final String METHOD_SHOW_FAILED = "onNativeShowFailed";
    private static final String METHOD_SHOW_CLICKED = "onNativeClicked";
    private static final String METHOD_SHOW_CLOSED = "onNativeClosed";

    /**
     * Receiver game object and callback method names; assigned once and reused by every event
     * method.
     */
    private String mGameObjectName;
    private String mCallbackName;

    public NativeCallbackHandler(String gameObjectName, String callbackName) {
        this.mGameObjectName = gameObjectName;
        this.mCallbackName = callbackName;
    }

    /**
     * Emits code 0, producing resulType 1005 and code 0.
     */
    @SuppressLint("LongLogTag")
    private void onNativeClosed() {
        // The type entry is inserted before the code entry, and the LinkedHashMap keeps that
        // order.
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_TYPE_KEY,
            Yodo1MasConstants.BridgeEventCode.RESULT_TYPE_NATIVE);
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_CODE_KEY,
            Yodo1MasConstants.AdEventCode.ADVERT_EVENT_CLOSE);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG, "onNativeClosed : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    /**
     * Emits code 4 when the native ad is shown.
     */
    @SuppressLint("LongLogTag")
    private void onNativeShow() {
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_TYPE_KEY,
            Yodo1MasConstants.BridgeEventCode.RESULT_TYPE_NATIVE);
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_CODE_KEY,
            Yodo1MasConstants.AdEventCode.ADVERT_EVENT_DISPLAY);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG, "onNativeShow : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    /**
     * Emits code -1; the message carries just the type and code entries.
     */
    @SuppressLint("LongLogTag")
    private void onNativeShowFailed(Object error) {
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_TYPE_KEY,
            Yodo1MasConstants.BridgeEventCode.RESULT_TYPE_NATIVE);
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_CODE_KEY,
            Yodo1MasConstants.AdEventCode.ADVERT_EVENT_DISPLAY_FAILED);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG, "onNativeShowFailed : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    /**
     * Emits code 2 for a click on the native ad.
     */
    @SuppressLint("LongLogTag")
    private void onNativeClicked() {
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_TYPE_KEY,
            Yodo1MasConstants.BridgeEventCode.RESULT_TYPE_NATIVE);
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_CODE_KEY,
            Yodo1MasConstants.AdEventCode.ADVERT_EVENT_CLICK);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG, "onNativeClicked : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    /**
     * Routing depends only on the method name, and each matched branch sends one message before
     * returning null.
     */
    @SuppressLint("LongLogTag")
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        Log.d(Yodo1MasConstants.TAG, method.getName());
        if (method.getName().equals(METHOD_SHOW_CLOSED)) {
            onNativeClosed();
            return null;
        }
        if (method.getName().equals(METHOD_SHOW_SUCCESS)) {
            onNativeShow();
            return null;
        }
        // args is read only after the name matches, because a proxy passes null args for methods
        // without parameters. Exactly one argument is needed, or nothing is sent.
        if (method.getName().equals(METHOD_SHOW_FAILED) && (args.length == 1)) {
            onNativeShowFailed(args[0]);
            return null;
        }
        if (method.getName().equals(METHOD_SHOW_CLICKED)) {
            onNativeClicked();
            return null;
        }
        return null;
    }
}
