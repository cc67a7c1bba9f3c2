/*
 * Passes each non-null MaxAd to a method found by reflection on the InMobi adapter class, and
 * resolves that class and method at most once. ensureBridge probes lazily under a lock and caches
 * the outcome in volatile statics. putAppLovinMaxAdIfAvailable reads that cache and returns
 * quietly when the lookup failed. After a LinkageError during a call, every later call does
 * nothing.
 */
package com.drateno.mas.mediation.applovin;

import androidx.annotation.Nullable;

import com.applovin.mediation.MaxAd;

import java.lang.reflect.Method;

/**
 * Forwards AppLovin MAX ads to the InMobi adapter via reflection, so this module
 * works whether or not the InMobi adapter is on the classpath.
 */
final class Yodo1MasInMobiPublisherSignalsBridge {

    private static final String INMOBI_ADAPTER_CLASS =
            "com.drateno.mas.mediation.inmobi.Yodo1MasInMobiAdapter";
    private static final String PUT_METHOD_NAME = "putAppLovinPublisherSignals";

    private static final Object PROBE_LOCK = new Object();
    private static volatile boolean probeCompleted;
    private static volatile boolean bridgeAvailable;
    /**
     * Null until the probe runs, and it stays null if the probe fails.
     */
    private static volatile Method cachedPutMethod;
    private static volatile boolean invokeDisabled;

    private Yodo1MasInMobiPublisherSignalsBridge() {
    }

    public static void warmUp() {
        ensureBridge();
    }

    public static void putAppLovinMaxAdIfAvailable(@Nullable MaxAd maxAd) {
        if (maxAd == null || invokeDisabled) {
            return;
        }
        if (!ensureBridge()) {
            return;
        }
        Method method = cachedPutMethod;
        if (method == null) {
            return;
        }
        try {
            // The null receiver means the method is invoked as static. Any throwable is caught
            // here rather than passed to the caller.
            method.invoke(null, maxAd);
        } catch (Throwable throwable) {
            disableInvokeAfterFatalError(throwable);
        }
    }

    private static boolean ensureBridge() {
        if (probeCompleted) {
            return bridgeAvailable;
        }
        synchronized (PROBE_LOCK) {
            // Checked again under the lock so that threads which waited do not repeat the probe.
            if (probeCompleted) {
                return bridgeAvailable;
            }
            try {
                Class<?> adapterClass = Class.forName(INMOBI_ADAPTER_CLASS);
                cachedPutMethod = adapterClass.getMethod(PUT_METHOD_NAME, Object.class);
                bridgeAvailable = cachedPutMethod != null;
            } catch (Throwable ignored) {
                bridgeAvailable = false;
                cachedPutMethod = null;
            }
            // Written last so that a thread seeing true on the unlocked read also sees the cached
            // method and availability.
            probeCompleted = true;
            return bridgeAvailable;
        }
    }

    // Only linkage failures permanently disable the bridge; other errors are ignored per call.
    private static void disableInvokeAfterFatalError(Throwable throwable) {
        if (throwable instanceof LinkageError) {
            invokeDisabled = true;
            bridgeAvailable = false;
        }
    }
}
