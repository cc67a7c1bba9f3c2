/*
 * Static helpers for building ad reports: an MD5 hex string, the fixed platform name, and the
 * current connection type.
 */
package com.drateno.mas.reportad;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Yodo1MasAdReportUtil {

    /**
     * Lower-case hex MD5 of the UTF-8 bytes.
     */
    public static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                // For a byte, %02x prints the unsigned value with two digits, so the byte -1 gives
                // "ff" and 5 gives "05"; the result is always 32 characters.
                builder.append(String.format("%02x", b));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException e) {
            // The Java platform is required to provide MD5, so this is wrapped as unchecked.
            throw new IllegalStateException(e);
        }
    }

    public static String getOSPlatform() {
        return "Android";
    }

    /**
     * "wifi", "cellular", "none" when not connected, otherwise the lower-case type name (e.g.
     * "ethernet").
     */
    public static String getNetworkType(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Reading the active network needs the ACCESS_NETWORK_STATE permission.
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return "none";
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "cellular";
            default:
                return info.getTypeName().toLowerCase();
        }
    }
}
