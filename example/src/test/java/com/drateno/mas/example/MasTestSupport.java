package com.drateno.mas.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drateno.mas.helper.Yodo1MasHelper;

import configserver.ConfigServer;

import java.util.function.BooleanSupplier;

/**
 * Starts the replacement config server once and points the SDK at it (before the SDK's network
 * class reads the setting), and runs the main looper while the SDK's requests are answered.
 */
public class MasTestSupport {

    public static final ConfigServer server;

    static {
        try {
            server = ConfigServer.start();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        System.setProperty("drateno.mas.base_url", server.baseUrl());
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Forgets the last init, so that a test starts the SDK again. */
    public static void resetSdk() {
        Yodo1MasHelper.getInstance().resetAllAdsAdapters();
    }
}
