/*
 * Answers questions about the running app and its SDK build: names and versions come from the
 * package manager, and settings come from manifest meta-data. It also checks whether a network
 * adapter, or its SDK version, is compiled in, found by class name through reflection. Every
 * lookup is done afresh on each call. The meta-data and version lookups catch their failures and
 * give a default or null.
 */
package com.drateno.mas.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.drateno.mas.Yodo1MasLog;

/**
 * App information read from the package manager and the application's manifest meta-data, and
 * checks for which network adapters are built in.
 */
public class Yodo1MasUtils {

    private static final String TAG = "[Yodo1MasUtils]";

    /**
     * Meta-data naming the SDK build: "mas_<area>_<variant>", where the area is "gp" (Google Play)
     * or "cn" (China) and the variant is "full", "family", "lite" or "custom". Without it the
     * build is the GP full one.
     */
    private static final String META_SDK_TYPE = "MAS_SDK_TYPE";
    private static final String DEFAULT_SDK_TYPE = "mas_gp_full";

    /**
     * metaData is null when the manifest's application element has no meta-data; both overloads
     * then treat the key as not found.
     */
    private static Bundle getMetaData(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
    }

    public static boolean getMetaData(Context context, String key, boolean defaultValue) {
        try {
            Bundle metaData = getMetaData(context);
            // Bundle.getBoolean gives the default when the stored value has another type, such as
            // a string.
            return metaData == null ? defaultValue : metaData.getBoolean(key, defaultValue);
        } catch (Exception e) {
            Yodo1MasLog.d(TAG, "getMetaData error: " + e.getMessage());
            return defaultValue;
        }
    }

    /**
     * Numbers in the manifest (e.g. engineVersion 2021.3) come back as their string form.
     */
    public static String getMetaData(Context context, String key, String defaultValue) {
        try {
            Bundle metaData = getMetaData(context);
            Object value = metaData == null ? null : metaData.get(key);
            // Any stored type is turned into text. For example, the float 2021.3 gives "2021.3"
            // and a boolean true gives "true".
            return value == null ? defaultValue : String.valueOf(value);
        } catch (Exception e) {
            Yodo1MasLog.d(TAG, "getMetaData error: " + e.getMessage());
            return defaultValue;
        }
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getAppVersion(Context context) {
        try {
            // versionName is null when the manifest sets none, as well as on failure.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Yodo1MasLog.d(TAG, "getAppVersion error: " + e.getMessage());
            return null;
        }
    }

    public static String getAppName(Context context) {
        // loadLabel falls back to the package name when the app has no label.
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static String getSdkType(Context context) {
        return getMetaData(context, META_SDK_TYPE, DEFAULT_SDK_TYPE);
    }

    public static boolean isCustomType(Context context) {
        // For example, "mas_gp_custom" gives true, and the default "mas_gp_full" gives false.
        return getSdkType(context).endsWith("_custom");
    }

    /**
     * Every build that is not a "mas_cn_..." one is a Google Play build.
     */
    public static boolean isAreaGP(Context context) {
        // For example, "mas_cn_lite" gives false. Any other value, even one outside the naming
        // scheme, counts as GP.
        return !getSdkType(context).startsWith("mas_cn");
    }

    /**
     * adapterClassSuffix is "<package>.<class>" under com.drateno.mas.mediation, e.g.
     * "admob.Yodo1MasAdMobAdapter".
     */
    public static boolean isNetworkExist(String adapterClassSuffix) {
        try {
            // Only looked up, not initialised, so an adapter's static setup does not run here.
            Class.forName("com.drateno.mas.mediation." + adapterClassSuffix, false, Yodo1MasUtils.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            // Only a missing class gives false, which means the adapter module is not in the
            // build.
            return false;
        }
    }

    /**
     * The network SDK version an adapter module was built with: SDK_VERSION_NAME of its
     * BuildConfig. Null when the module or the field is missing.
     */
    public static String getNetworkSDKVersion(String buildConfigClassName) {
        try {
            // The one-argument forName initialises the class. A missing class or field, a
            // non-public field or a non-String value all end in the catch and give null.
            return (String) Class.forName(buildConfigClassName).getField("SDK_VERSION_NAME").get(null);
        } catch (Exception e) {
            return null;
        }
    }
}
