/*
 * Sends rewarded video events to a Unity game object as JSON strings. An instance works as the
 * InvocationHandler of a dynamic proxy. invoke compares method names with four fixed names and
 * routes each match to a private method. That method writes video type 1003 and an event code into
 * an ordered map, serialises it, and sends it with the receiver names from the constructor. Unlike
 * the other ad kinds, the close call takes one Boolean argument that decides which code is sent.
 * Unmatched calls are logged and every call returns null.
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

public class VideoCallbackHandler implements InvocationHandler {

    private static final String METHOD_SHOW_SUCCESS = "onVideoShow";
    private static final String METHOD_SHOW_FAILED = "onVideoShowFailed";
    private static final String METHOD_SHOW_CLICKED = "onVideoClicked";
    private static final String METHOD_SHOW_CLOSED = "onVideoClosed";

    /**
     * Receiver game object and callback method names, fixed at construction and shared by all
     * event methods.
     */
    private String mGameObjectName;
    private String mCallbackName;

    public VideoCallbackHandler(String gameObjectName, String callbackName) {
        this.mGameObjectName = gameObjectName;
        this.mCallbackName = callbackName;
    }

    @SuppressLint("LongLogTag")
    private void onVideoClosed(boolean isFinished) {
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_TYPE_KEY,
            Yodo1MasConstants.BridgeEventCode.RESULT_TYPE_REWARDED_VIDEO);
        // A finished video reports code 1 and an early close reports code 0. For example, args
        // {true} yields resulType 1003 and code 1, while {false} yields code 0.
        if (isFinished) {
            mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_CODE_KEY,
                Yodo1MasConstants.AdEventCode.ADVERT_EVENT_FINISH);
        } else {
            mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_CODE_KEY,
                Yodo1MasConstants.AdEventCode.ADVERT_EVENT_CLOSE);
        }
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG, "onVideoClosed : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    /**
     * Sends code 4 when the video starts showing.
     */
    @SuppressLint("LongLogTag")
    private void onVideoShow() {
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_TYPE_KEY,
            Yodo1MasConstants.BridgeEventCode.RESULT_TYPE_REWARDED_VIDEO);
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_CODE_KEY,
            Yodo1MasConstants.AdEventCode.ADVERT_EVENT_DISPLAY);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG, "onVideoShow : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    /**
     * Sends code -1; the message has only the type and code entries.
     */
    @SuppressLint("LongLogTag")
    private void onVideoShowFailed(Object error) {
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_TYPE_KEY,
            Yodo1MasConstants.BridgeEventCode.RESULT_TYPE_REWARDED_VIDEO);
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_CODE_KEY,
            Yodo1MasConstants.AdEventCode.ADVERT_EVENT_DISPLAY_FAILED);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG, "onVideoShowFailed : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    /**
     * Sends code 2 for a click on the video.
     */
    @SuppressLint("LongLogTag")
    private void onVideoClicked() {
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_TYPE_KEY,
            Yodo1MasConstants.BridgeEventCode.RESULT_TYPE_REWARDED_VIDEO);
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_CODE_KEY,
            Yodo1MasConstants.AdEventCode.ADVERT_EVENT_CLICK);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG, "onVideoClicked : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    @SuppressLint("LongLogTag")
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        Log.d(Yodo1MasConstants.TAG, method.getName());
        // The close call is matched only with exactly one argument. The (Boolean) cast and its
        // unboxing throw if that argument is null or not a Boolean.
        if (method.getName().equals(METHOD_SHOW_CLOSED) && (args.length == 1)) {
            onVideoClosed((Boolean) args[0]);
            return null;
        }
        if (method.getName().equals(METHOD_SHOW_SUCCESS)) {
            onVideoShow();
            return null;
        }
        // As with close, args is read only after the name matches, since it is null for calls
        // without parameters.
        if (method.getName().equals(METHOD_SHOW_FAILED) && (args.length == 1)) {
            onVideoShowFailed(args[0]);
            return null;
        }
        if (method.getName().equals(METHOD_SHOW_CLICKED)) {
            onVideoClicked();
            return null;
        }
        return null;
    }
}
