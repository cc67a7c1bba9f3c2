/*
 * Forwards reward game outcomes to a Unity game object as JSON strings through a dynamic proxy.
 * invoke accepts two method names, each only with exactly one argument, and casts that argument to
 * String. The private method builds a message holding type 1007 plus either a reward or an error
 * entry, with no code entry. Other calls are logged and return null.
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

/**
 * class is for reward game callback
 *
 */
public class RewardGameCallbackHandler implements InvocationHandler {

    private static final String METHOD_SHOW_FAILED = "onRewardGameShowFailed";
    private static final String METHOD_REWARDED = "onRewardGameRewarded";

    /**
     * Unity receiver object and callback method names, set by the constructor and used by both
     * senders.
     */
    private String mGameObjectName;
    private String mCallbackName;

    public RewardGameCallbackHandler(String gameObjectName, String callbackName) {
        this.mGameObjectName = gameObjectName;
        this.mCallbackName = callbackName;
    }

    @SuppressLint("LongLogTag")
    private void onRewardGameShowFailed(String error) {
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_TYPE_KEY,
            Yodo1MasConstants.BridgeEventCode.RESULT_TYPE_REWARD_GAME);
        // The error string itself is the payload in place of a code: the message holds resulType
        // 1007 and the error text.
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_ERROR_KEY, error);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG, "onRewardGameShowFailed : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    @SuppressLint("LongLogTag")
    private void onRewardGameRewarded(String reward) {
        Map<String, Object> mResultMap = new LinkedHashMap<>();
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_TYPE_KEY,
            Yodo1MasConstants.BridgeEventCode.RESULT_TYPE_REWARD_GAME);
        // The reward string is passed through unchanged under the reward key.
        mResultMap.put(Yodo1MasConstants.JsonDataKey.RESULT_REWARD_KEY, reward);
        JSONObject json = new JSONObject(mResultMap);
        String msg = json.toString();
        Log.d(Yodo1MasConstants.TAG, "onRewardGameRewarded : " + msg);
        UnityYodo1Tools.unitySendMessage(mGameObjectName, mCallbackName, msg);
    }

    @SuppressLint("LongLogTag")
    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        Log.d(Yodo1MasConstants.TAG, method.getName());
        // Requiring one argument keeps args[0] in range. The String cast throws ClassCastException
        // if the proxied method passes another type.
        if (method.getName().equals(METHOD_REWARDED) && (args.length == 1)) {
            onRewardGameRewarded((String) args[0]);
            return null;
        }
        if (method.getName().equals(METHOD_SHOW_FAILED) && (args.length == 1)) {
            onRewardGameShowFailed((String) args[0]);
            return null;
        }
        return null;
    }
}
