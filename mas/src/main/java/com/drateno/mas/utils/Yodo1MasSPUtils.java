/*
 * Wraps the SDK's SharedPreferences file, obtained through Yodo1MasHelper, behind typed get and
 * put calls. Each getInstance call builds a new wrapper around that file.
 */
package com.drateno.mas.utils;

import android.app.Application;
import android.content.SharedPreferences;

import com.drateno.mas.helper.Yodo1MasHelper;

/**
 * Reads and writes single values in the SDK's SharedPreferences (Yodo1MasHelper's file). Writes
 * are applied asynchronously, but reads see them at once.
 */
public class Yodo1MasSPUtils {

    private final SharedPreferences preferences;

    private Yodo1MasSPUtils(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * application null means the SDK's application (Yodo1MasHelper.getApplication()).
     */
    public static Yodo1MasSPUtils getInstance(Application application) {
        Application app = application != null ? application : Yodo1MasHelper.getInstance().getApplication();
        return new Yodo1MasSPUtils(Yodo1MasHelper.getInstance().getSharedPreferences(app));
    }

    public boolean checkWithKey(String key) {
        // This tells a stored value apart from an absent key, which the getters cannot do, since
        // both give the default.
        return preferences.contains(key);
    }

    public int getInt(String key, int defaultValue) {
        // A key stored under another type, e.g. a long read with getInt, throws
        // ClassCastException.
        return preferences.getInt(key, defaultValue);
    }

    public long getLong(String key, long defaultValue) {
        return preferences.getLong(key, defaultValue);
    }

    public void putInt(String key, int value) {
        // A put overwrites any earlier value under the key, whatever its type. apply updates the
        // in-memory values at once and writes to disk in the background.
        preferences.edit().putInt(key, value).apply();
    }

    public void putLong(String key, long value) {
        preferences.edit().putLong(key, value).apply();
    }
}
