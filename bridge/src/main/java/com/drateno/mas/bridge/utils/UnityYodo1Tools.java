/*
 * Forwards a message to a Unity game object by looking up UnityPlayer.UnitySendMessage by
 * reflection on first use, caching it, and invoking it with three strings; if the lookup fails it
 * logs an error and returns.
 */
package com.drateno.mas.bridge.utils;

import android.annotation.SuppressLint;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UnityYodo1Tools {
    private static final String UNITY_MSG_CLAZZ = "com.unity3d.player.UnityPlayer";
    private static final String UNITY_MSG_METHOD = "UnitySendMessage";

    /**
     * Stays null until a lookup succeeds, so every send after a failure retries the lookup.
     */
    private static Method mMethod = null;

    private static void initialise() {
        try {
            Class unityMsgClazz = Class.forName(UNITY_MSG_CLAZZ);
            // The parameter types must match exactly, or the cache stays null.
            mMethod = unityMsgClazz.getMethod(UNITY_MSG_METHOD, new Class[]{String.class, String.class, String.class});
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            mMethod = null;
            e.printStackTrace();
        }
    }

    @SuppressLint("LongLogTag")
    public static void unitySendMessage(String gameObject, String method, String data) {
        if (mMethod == null) {
            initialise();
        }

        if (mMethod == null) {
            Log.e("[Drateno-MAS-SDK] ", "initialise UnitySendMessage failed ！");
            return;
        }

        try {
            // The receiver is null because the target is static, and invocation errors are
            // printed, not rethrown.
            mMethod.invoke(null, new Object[]{gameObject, method, data});
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        }
    }
}
