/*
 * A mutable data holder with no logic, filled field by field for one ad request and read later for
 * reporting. The outer object carries the outcome for the whole request. The nested
 * Yodo1MasWaterfallInfo list holds one row per network attempt, and each row has its own result,
 * timing, error and mediation name.
 */
package com.drateno.mas.analytics.model;

import com.drateno.mas.Yodo1Mas;

import java.util.List;

/**
 * Result of one ad request through one mediation (MAX or Drateno's own waterfall), with one entry
 * per network tried. Yodo1MasAdRequestTrackUtil turns it into the "adRequestV2" event.
 */
public class Yodo1MasAdRequestResultInfo {
    public boolean isMaxMediation;
    public String mediationName;
    public Yodo1Mas.AdType adType;
    /** Yodo1MasDataAnalytics.AdResult name. */
    public String adResult;
    public String adCurrentMediation;
    public String mediationUnitId;
    public String adErrorCode;
    public String adErrorMessage;
    /** Network that filled the ad. */
    public String adCurrentSource;
    /** Milliseconds. */
    public long adDuration;
    /**
     * Nothing in this class creates the list, so it stays null until a caller assigns one.
     */
    public List<Yodo1MasWaterfallInfo> waterfallInfoList;

    /**
     * One network tried in the request.
     */
    public static class Yodo1MasWaterfallInfo {
        public String adNetwork;
        public String placement_id;
        /** Milliseconds. */
        public long duration;
        public String result;
        public String errorCode;
        public String errorMessage;
        public String mediation;
    }
}
