/*
 * Computes the SHA-1 fingerprint of the app's signing certificate from its package info and
 * formats it as colon-separated hex. Any failure ends in null rather than an exception.
 */
package com.drateno.mas.utils;

import android.content.Context;
import android.content.pm.PackageManager;

import com.drateno.mas.Yodo1MasLog;

import java.security.MessageDigest;

public class Yodo1MasSHA1Util {

    private static final String TAG = "[Yodo1MasSHA1Util]";

    /**
     * SHA1 of the app's first signing certificate as upper-case hex pairs joined by colons, e.g.
     * "AB:01:...". Null when it cannot be read.
     */
    public static String getSHA1(Context context) {
        try {
            byte[] certificate = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES).signatures[0].toByteArray();
            // SHA-1 gives 20 bytes, so the result has 20 pairs and 19 colons, 59 characters in
            // all.
            byte[] digest = MessageDigest.getInstance("SHA1").digest(certificate);
            StringBuilder builder = new StringBuilder();
            for (byte b : digest) {
                if (builder.length() > 0) {
                    builder.append(':');
                }
                // %X on a byte formats its unsigned value, so the byte -1 becomes "FF", and %02
                // pads 10 to "0A".
                builder.append(String.format("%02X", b));
            }
            return builder.toString();
        } catch (Exception e) {
            Yodo1MasLog.d(TAG, "getSHA1 error: " + e.getMessage());
            return null;
        }
    }
}
