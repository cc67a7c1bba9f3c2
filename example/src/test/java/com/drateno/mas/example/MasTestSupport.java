/*
 * Shared test plumbing. A static initializer starts the config server once per JVM and publishes
 * its base URL as a system property. waitUntil pumps Robolectric's main looper while polling a
 * condition, and resetSdk clears the SDK singletons between tests.
 */
package com.drateno.mas.example;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.drateno.mas.appopenad.Yodo1MasAppOpenAd;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAd;
import com.drateno.mas.reward.Yodo1MasRewardAd;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAd;

import configserver.ConfigServer;

import java.util.function.BooleanSupplier;

/**
 * Starts the replacement config server once and points the SDK at it (before the SDK's network
 * class reads the setting), and runs the main looper while the SDK's requests are answered.
 */
public class MasTestSupport {

    /**
     * Static and shared by every test class, so a test that changes what the server answers must
     * restore it.
     */
    public static final ConfigServer server;

    static {
        try {
            server = ConfigServer.start();
        } catch (Exception e) {
            // A static initializer cannot throw a checked exception, so a failed start is wrapped,
            // and the class then fails to load.
            throw new IllegalStateException(e);
        }
        System.setProperty("drateno.mas.base_url", server.baseUrl());
    }

    /** Runs the main looper until the condition holds, for ten seconds at most. */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (!condition.getAsBoolean() && System.currentTimeMillis() < end) {
            // idle runs the tasks queued on the main looper, where callbacks posted to it are
            // delivered. The short sleep gives background requests time between polls.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // The condition is checked once more after the loop, so a timeout fails the test instead
        // of returning silently.
        assertTrue("timed out", condition.getAsBoolean());
    }

    /** Forgets the last init and the full-screen ads' last load, so that a test starts the SDK again. */
    public static void resetSdk() {
        Yodo1MasHelper.getInstance().resetAllAdsAdapters();
        Yodo1MasInterstitialAd.getInstance().destroy();
        Yodo1MasRewardAd.getInstance().destroy();
        Yodo1MasAppOpenAd.getInstance().destroy();
        Yodo1MasRewardedInterstitialAd.getInstance().destroy();
    }
}
