/*
 * A plain data holder with public fields; Yodo1MasHelper.trackSdkInit sets them one by one and
 * then hands the object to the analytics layer.
 */
package com.drateno.mas.analytics.model;

/**
 * Outcome of one SDK init, sent as the "sdkInit" event.
 */
public class Yodo1MasSdkInitInfo {
    public String sessionId;
    public String apiVersion;
    /** Yodo1MasDataAnalytics.AdResult name. */
    public String result;
    /** Milliseconds from the start of init. */
    public long duration;
    public boolean showAgePop;
    public boolean showUMPPop;
    public boolean adInitFromCache;
}
