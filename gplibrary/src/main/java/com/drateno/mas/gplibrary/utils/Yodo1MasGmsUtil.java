/*
 * Reads the Google Play advertising ID, returning null if the identifier library cannot be loaded,
 * the lookup throws, or no info comes back.
 */
package com.drateno.mas.gplibrary.utils;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class Yodo1MasGmsUtil {
    private static final String TAG = "Yodo1MasGmsUtil";

    /**
     * 获取google play的广告标识符（Advertising ID）
     */
    public static String getAdvertisingId(Context context) {
        try {
            final String GOOGLE_ADID_CLASS = "com.google.android.gms.ads.identifier.AdvertisingIdClient";

            // Loading without initializing only checks the class is reachable through the
            // context's class loader; a ClassNotFoundException ends in null.
            Class.forName(GOOGLE_ADID_CLASS, false, context.getClass().getClassLoader());
            // This call blocks, so run it off the main thread; anything it throws is caught below
            // and gives null.
            AdvertisingIdClient.Info adsInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            return adsInfo != null ? adsInfo.getId() : null;
        } catch (ClassNotFoundException e) {
            // Google Play services ads identifier library is not present
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }
}
