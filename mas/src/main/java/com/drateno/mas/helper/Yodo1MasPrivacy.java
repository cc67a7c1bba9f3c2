/*
 * Keeps one shared set of privacy flags and the user age for the whole process, through the lazy
 * singleton from getInstance. Each public setter and getter passes a key to set, get or getString,
 * which are synchronized on the instance and call load first. load does nothing until
 * Yodo1MasHelper reports an application, merges memory and storage once, and from then on returns
 * the SharedPreferences so that set can write each change. put picks the typed editor call for
 * each value.
 */
package com.drateno.mas.helper;

import android.app.Application;
import android.content.SharedPreferences;

import java.util.HashMap;
import java.util.Map;

/**
 * The user's privacy choices: GDPR consent, COPPA age restriction, CCPA do-not-sell and age, each
 * with whether it was set. They are kept in memory and in the SDK's SharedPreferences once the
 * application is known; apps often set them before init. The first time the application is
 * known, stored values fill in what this run has not set, and what it has set is stored.
 */
public class Yodo1MasPrivacy {

    private static final String KEY_GDPR_USER_CONSENT = "DRATENO_PRIVACY_GDPR_USER_CONSENT";
    private static final String KEY_COPPA_AGE_RESTRICTED = "DRATENO_PRIVACY_COPPA_AGE_RESTRICTED";
    private static final String KEY_CCPA_DO_NOT_SELL = "DRATENO_PRIVACY_CCPA_DO_NOT_SELL";
    private static final String KEY_USER_AGE = "DRATENO_PRIVACY_USER_AGE";
    /**
     * Every key that load merges; a key left out of this array is never read back from storage on
     * a later run.
     */
    private static final String[] KEYS = {KEY_GDPR_USER_CONSENT, KEY_COPPA_AGE_RESTRICTED, KEY_CCPA_DO_NOT_SELL, KEY_USER_AGE};

    private static Yodo1MasPrivacy instance;

    /** Set values by key: Boolean, or Integer for the age. A missing key is unset. */
    private final Map<String, Object> values = new HashMap<>();
    /**
     * Set true only on the first load that finds an application; while the application is null it
     * stays false, so the merge is tried again on each later access.
     */
    private boolean loaded;

    /**
     * Synchronized so that threads calling at the same time all get the same instance.
     */
    public static synchronized Yodo1MasPrivacy getInstance() {
        if (instance == null) {
            instance = new Yodo1MasPrivacy();
        }
        return instance;
    }

    private Yodo1MasPrivacy() {
    }

    public void setGDPRUserConsent(boolean consent) {
        set(KEY_GDPR_USER_CONSENT, consent);
    }

    /** False while unset. */
    public boolean isGDPRUserConsent() {
        return get(KEY_GDPR_USER_CONSENT, false);
    }

    public String getGDPRUserConsentString() {
        return getString(KEY_GDPR_USER_CONSENT);
    }

    public void setCOPPAAgeRestricted(boolean ageRestricted) {
        set(KEY_COPPA_AGE_RESTRICTED, ageRestricted);
    }

    /** False while unset. */
    public boolean getCOPPAAgeRestricted() {
        return get(KEY_COPPA_AGE_RESTRICTED, false);
    }

    public String getCOPPAAgeRestrictedString() {
        return getString(KEY_COPPA_AGE_RESTRICTED);
    }

    public void setCCPADoNotSell(boolean doNotSell) {
        set(KEY_CCPA_DO_NOT_SELL, doNotSell);
    }

    /** False while unset. */
    public boolean isCCPADoNotSell() {
        return get(KEY_CCPA_DO_NOT_SELL, false);
    }

    public String getCCPADoNotSellString() {
        return getString(KEY_CCPA_DO_NOT_SELL);
    }

    public void setUserAge(int age) {
        set(KEY_USER_AGE, age);
    }

    /** 0 while unset. */
    public int getUserAge() {
        return get(KEY_USER_AGE, 0);
    }

    /**
     * "true", "false", or "unset" when the value was never set.
     */
    private synchronized String getString(String key) {
        load();
        // The flag keys hold Boolean values, so String.valueOf gives "true" or "false".
        return values.containsKey(key) ? String.valueOf(values.get(key)) : "unset";
    }

    @SuppressWarnings("unchecked")
    private synchronized <T> T get(String key, T unsetValue) {
        load();
        // Unchecked cast: the type of unsetValue must match what is stored under the key, Boolean
        // for the flags and Integer for the age.
        return values.containsKey(key) ? (T) values.get(key) : unsetValue;
    }

    private synchronized void set(String key, Object value) {
        // Memory is updated before load, so a first load triggered here sees the key as set by
        // this run and stores the new value instead of reading the old one.
        values.put(key, value);
        // Null before the application is known: the value then lives only in memory until the
        // first load stores it.
        SharedPreferences preferences = load();
        if (preferences != null) {
            SharedPreferences.Editor editor = preferences.edit();
            put(editor, key, value);
            editor.apply();
        }
    }

    /**
     * Null while the application is not known.
     */
    private SharedPreferences load() {
        Application application = Yodo1MasHelper.getInstance().getApplication();
        if (application == null) {
            return null;
        }
        SharedPreferences preferences = Yodo1MasHelper.getInstance().getSharedPreferences(application);
        // Example: the app calls setGDPRUserConsent(true) before init, and storage holds COPPA
        // true from an earlier run; the first load writes GDPR true to storage and copies COPPA
        // true into memory, while CCPA and age stay unset.
        if (!loaded) {
            loaded = true;
            SharedPreferences.Editor editor = preferences.edit();
            Map<String, ?> stored = preferences.getAll();
            for (String key : KEYS) {
                if (values.containsKey(key)) {
                    put(editor, key, values.get(key));
                } else if (stored.containsKey(key)) {
                    values.put(key, stored.get(key));
                }
            }
            editor.apply();
        }
        return preferences;
    }

    private static void put(SharedPreferences.Editor editor, String key, Object value) {
        // Only the age is stored as Integer; every other value is cast to Boolean.
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            editor.putBoolean(key, (Boolean) value);
        }
    }
}
