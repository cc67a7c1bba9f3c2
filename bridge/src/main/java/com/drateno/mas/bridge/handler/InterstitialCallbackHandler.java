/*
 * Relays interstitial ad events to a Unity game object as JSON strings. It does this by acting as
 * the InvocationHandler of a dynamic proxy. invoke compares each call's method name with four
 * fixed names and hands a match to a private method. That method puts interstitial type 1002 and
 * an event code into an ordered map, serialises it with JSONObject, and sends it using the
 * receiver names stored by the constructor. Names that match nothing are logged and ignored, and
 * each call returns null.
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

public class InterstitialCallbackHandler implements InvocationHandler {

    private static final String METHOD_SHOW_SUCCESS = "onInterstitialShowSucceeded";
    private static final String METHOD_SHOW_FAILED = "onInterstitialShowFailed";
    private static final String METHOD_SHOW_CLICKED = "onInterstitialClicked";
    private static final String METHOD_SHOW_CLOSED = "onInterstitialClosed";

    /**
     * Unity receiver object and callback method names; fixed at construction and shared by all
     * four event methods.
     */
    private String mGameObjectName;
    private String mCallbackName;

    public InterstitialCallbackHandler(String gameObjectName, String callbackName) {
        this.mGameObjectName = gameObjectName;
        this.mCallbackName = callbackName;
    }

    /**
     * Reports code 0, giving a message of resulType 1002 and code 0.
     */
    @SuppressLint("LongLogTag")
    private void onInterstitialClosed() {
        // Insertion order puts the type key first and the code key second.
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_TYPE_KEY,
            Yodo1MasConstants.BridgeEventCode.RESULT_TYPE_INTERSTITIAL);
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_CODE_KEY,
            Yodo1MasConstants.AdEventCode.ADVERT_EVENT_CLOSE);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG, "onInterstitialClosed : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    /**
     * Reports code 4 once the interstitial has been displayed.
     */
    @SuppressLint("LongLogTag")
    private void onInterstitialShowSucceeded() {
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_TYPE_KEY,
            Yodo1MasConstants.BridgeEventCode.RESULT_TYPE_INTERSTITIAL);
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_CODE_KEY,
            Yodo1MasConstants.AdEventCode.ADVERT_EVENT_DISPLAY);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG, "onInterstitialShowSucceeded : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    /**
     * Reports code -1; only the type and code reach Unity.
     */
    @SuppressLint("LongLogTag")
    private void onInterstitialShowFailed(Object error) {
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_TYPE_KEY,
            Yodo1MasConstants.BridgeEventCode.RESULT_TYPE_INTERSTITIAL);
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_CODE_KEY,
            Yodo1MasConstants.AdEventCode.ADVERT_EVENT_DISPLAY_FAILED);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG, "onInterstitialShowFailed : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    /**
     * Reports code 2 for a click on the interstitial.
     */
    @SuppressLint("LongLogTag")
    private void onInterstitialClicked() {
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_TYPE_KEY,
            Yodo1MasConstants.BridgeEventCode.RESULT_TYPE_INTERSTITIAL);
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_CODE_KEY,
            Yodo1MasConstants.AdEventCode.ADVERT_EVENT_CLICK);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG, "onInterstitialClicked : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    /**
     * Dispatches by method name only. Each branch returns at once, so each call sends at most one
     * message, and the proxied call always yields null.
     */
    @SuppressLint("LongLogTag")
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        Log.d(Yodo1MasConstants.TAG, method.getName());
        if (method.getName().equals(METHOD_SHOW_CLOSED)) {
            onInterstitialClosed();
            return null;
        }
        if (method.getName().equals(METHOD_SHOW_SUCCESS)) {
            onInterstitialShowSucceeded();
            return null;
        }
        // The && stops evaluation after a failed name test, so args, which is null for calls
        // without parameters, is read only here. Any count other than one sends nothing.
        if (method.getName().equals(METHOD_SHOW_FAILED) && (args.length == 1)) {
            onInterstitialShowFailed(args[0]);
            return null;
        }
        if (method.getName().equals(METHOD_SHOW_CLICKED)) {
            onInterstitialClicked();
            return null;
        }
        return null;
    }
}
