/*
 * Thin static wrappers over android.util.Log at the debug, error, verbose and warning levels. The
 * one-argument error and warning forms log under the fixed TAG, and the others log under the
 * caller's tag.
 */
package com.drateno.mas;

import android.util.Log;

/**
 * The SDK's log calls. Tags are passed through to android.util.Log; calls without a tag use TAG.
 */
public class Yodo1MasLog {

    private static final String TAG = "[Yodo1Mas]";

    public static void d(String tag, String msg) {
        Log.d(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }

    public static void v(String tag, String msg) {
        Log.v(tag, msg);
    }

    public static void w(String msg) {
        Log.w(TAG, msg);
    }
}
