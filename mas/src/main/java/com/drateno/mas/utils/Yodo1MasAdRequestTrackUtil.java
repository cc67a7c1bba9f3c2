/*
 * Builds and sends tracking JSON for ad requests. getYodo1MediationAdRequestResult packs one
 * attempt through Drateno's own mediation into a result holding a single waterfall entry.
 * trackAdRequest folds results into a JSON object that the caller feeds back in on each later
 * call. On the call flagged as finished, trackAdRequest adds summary fields, sends a copy to
 * Yodo1MasDataAnalytics and returns null, so the next request starts from an empty object.
 * printNetworkLoadFailedCallback only logs the first waterfall entry of a result.
 */
package com.drateno.mas.utils;

import android.text.TextUtils;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class Yodo1MasAdRequestTrackUtil {

    private static final String TAG = "Yodo1MasAdRequestTrackU";
    public static final String AD_REQUEST_V2_DRATENO_MEDIATION = "DRATENO";

    /**
     * Builds a result holding exactly one waterfall entry for Drateno's own mediation.
     * adCurrentSource is set only on success and otherwise keeps its default.
     */
    public static Yodo1MasAdRequestResultInfo getYodo1MediationAdRequestResult(Yodo1Mas.AdType adType, String network, String yodo1PlacementId, boolean isSuccess, long duration, String errorCode, String errorMessage) {
        Yodo1MasAdRequestResultInfo resultInfo = new Yodo1MasAdRequestResultInfo();
        // Marking the result non-Max means trackAdRequest writes its mediation entry only on the
        // finishing call, with a duration derived from the entries recorded before it.
        resultInfo.isMaxMediation = false;
        resultInfo.mediationName = AD_REQUEST_V2_DRATENO_MEDIATION;
        resultInfo.adType = adType;
        resultInfo.adResult = isSuccess ? Yodo1MasDataAnalytics.AdResult.SUCCESS.name : Yodo1MasDataAnalytics.AdResult.FAIL.name;
        resultInfo.adCurrentMediation = AD_REQUEST_V2_DRATENO_MEDIATION;
        resultInfo.mediationUnitId = yodo1PlacementId;
        resultInfo.adErrorCode = errorCode;
        resultInfo.adErrorMessage = errorMessage;
        if (isSuccess) {
            resultInfo.adCurrentSource = network;
        }
        //waterfall
        List<Yodo1MasAdRequestResultInfo.Yodo1MasWaterfallInfo> waterfallInfoList = new ArrayList<>(1);
        Yodo1MasAdRequestResultInfo.Yodo1MasWaterfallInfo waterfallInfo = new Yodo1MasAdRequestResultInfo.Yodo1MasWaterfallInfo();
        waterfallInfo.adNetwork = network;
        waterfallInfo.placement_id = yodo1PlacementId;
        waterfallInfo.duration = duration;
        waterfallInfo.result = isSuccess ? Yodo1MasDataAnalytics.AdResult.SUCCESS.name : Yodo1MasDataAnalytics.AdResult.FAIL.name;
        waterfallInfo.errorCode = errorCode;
        waterfallInfo.errorMessage = errorMessage;
        waterfallInfo.mediation = AD_REQUEST_V2_DRATENO_MEDIATION;
        waterfallInfoList.add(waterfallInfo);
        resultInfo.waterfallInfoList = waterfallInfoList;
        return resultInfo;
    }

    /**
     * Returns the updated accumulator, the input unchanged when the result is null, or null once
     * the finishing call has sent it; callers must pass the returned value into their next call.
     */
    public static JSONObject trackAdRequest(JSONObject adRequestTrackInfo, long adStartTime, Yodo1MasAdRequestResultInfo adRequestResultInfo, boolean isCallbackAdFinished) {
        if (adRequestResultInfo == null) {
            return adRequestTrackInfo;
        }

        if (adRequestTrackInfo == null) {
            adRequestTrackInfo = new JSONObject();
        }

        // Duration stays 0 on intermediate calls, since only the finishing call measures the whole
        // span from adStartTime.
        long duration = 0;
        if (isCallbackAdFinished) {
            duration = System.currentTimeMillis() - adStartTime;
        }

        try {
            //mediations
            if (adRequestResultInfo.isMaxMediation || isCallbackAdFinished) {
                JSONArray mediationsArray;
                if (adRequestTrackInfo.has("mediations")) {
                    mediationsArray = adRequestTrackInfo.getJSONArray("mediations");
                } else {
                    mediationsArray = new JSONArray();
                }

                JSONObject mediationObject = new JSONObject();
                mediationObject.put("name", adRequestResultInfo.mediationName);
                mediationObject.put("result", adRequestResultInfo.adResult);
                if (!TextUtils.isEmpty(adRequestResultInfo.mediationUnitId)) {
                    mediationObject.put("unit_id", adRequestResultInfo.mediationUnitId);
                }
                // The loop below keeps the duration of the last earlier entry that has one, not a
                // sum, and the own mediation's share is the total minus that value. For example,
                // 5000 ms in total with a last entry of 3000 ms gives an adDuration of 2000.
                long mediationsDuration = 0;
                if (!adRequestResultInfo.isMaxMediation) {
                    for (int i = 0; i < mediationsArray.length(); i++) {
                        JSONObject mediationJSONObject = mediationsArray.getJSONObject(i);
                        if (mediationJSONObject != null && mediationJSONObject.has("duration")) {
                            mediationsDuration = mediationJSONObject.getLong("duration");
                        }
                    }
                    adRequestResultInfo.adDuration = duration - mediationsDuration;
                }
                // For Max results, adDuration is used exactly as the caller set it on the result
                // info.
                mediationObject.put("duration", adRequestResultInfo.adDuration);
                mediationsArray.put(mediationObject);
                adRequestTrackInfo.put("mediations", mediationsArray);
            }

            //waterfalls
            JSONArray waterfallArray;
            if (adRequestTrackInfo.has("waterfalls")) {
                waterfallArray = adRequestTrackInfo.getJSONArray("waterfalls");
            } else {
                waterfallArray = new JSONArray();
            }
            // Waterfall entries from every call are appended in order, so the array holds the
            // attempts of all mediations for this request.
            List<Yodo1MasAdRequestResultInfo.Yodo1MasWaterfallInfo> waterfallInfoList = adRequestResultInfo.waterfallInfoList;
            if (waterfallInfoList != null) {
                for (Yodo1MasAdRequestResultInfo.Yodo1MasWaterfallInfo waterfallInfo : waterfallInfoList) {
                    JSONObject waterfall = new JSONObject();
                    waterfall.put("adNetwork", waterfallInfo.adNetwork);
                    waterfall.put("mediation", waterfallInfo.mediation);
                    waterfall.put("duration", waterfallInfo.duration);
                    waterfall.put("result", waterfallInfo.result);
                    waterfall.put("placement_id", waterfallInfo.placement_id);
                    if (!TextUtils.isEmpty(waterfallInfo.errorCode)) {
                        waterfall.put("errorCode", waterfallInfo.errorCode);
                    }
                    if (!TextUtils.isEmpty(waterfallInfo.errorMessage)) {
                        waterfall.put("errorMessage", waterfallInfo.errorMessage);
                    }
                    waterfallArray.put(waterfall);
                }
            }
            // The key is written only when the array holds at least one entry, so a request with
            // no waterfalls sends no waterfalls field.
            if (waterfallArray.length() > 0) {
                adRequestTrackInfo.put("waterfalls", waterfallArray);
            }

            //adInfo
            if (isCallbackAdFinished) {
                adRequestTrackInfo.put("adDuration", duration);
                // A null adType throws here, and the catch below only logs it, so the data is then
                // not sent.
                adRequestTrackInfo.put("adType", adRequestResultInfo.adType.getName());
                adRequestTrackInfo.put("adResult", adRequestResultInfo.adResult);
                adRequestTrackInfo.put("adErrorCode", adRequestResultInfo.adErrorCode);
                adRequestTrackInfo.put("adErrorMessage", adRequestResultInfo.adErrorMessage);
                //source
                adRequestTrackInfo.put("adCurrentSource", adRequestResultInfo.adCurrentSource);
                adRequestTrackInfo.put("adCurrentMediation", adRequestResultInfo.adCurrentMediation);
                // An independent copy, parsed from the string form, is sent, so it no longer
                // shares objects with the accumulator.
                Yodo1MasDataAnalytics.trackAdRequestV2(new JSONObject(adRequestTrackInfo.toString()));
                // A null return tells the caller to begin a fresh object for the next ad request.
                adRequestTrackInfo = null;
            }
        } catch (Exception e) {
            // Failures are only logged, and the object is returned as built so far, which may mean
            // it was never sent.
            Yodo1MasLog.d(TAG, e.getMessage());
        }

        return adRequestTrackInfo;
    }

    public static void printNetworkLoadFailedCallback(Yodo1MasAdRequestResultInfo adRequestResultInfo, boolean isPlacementLoadResponsed, Object object, String error) {
        try {
            // A null or empty waterfall list throws here, and the catch below only logs it.
            Yodo1MasAdRequestResultInfo.Yodo1MasWaterfallInfo waterfallInfo = adRequestResultInfo.waterfallInfoList.get(0);
            Yodo1MasLog.d(TAG, "callbackError: adType: " + adRequestResultInfo.adType + " instance is: " + object + " name: " + error + " isLoadResponsed:" + isPlacementLoadResponsed + " mediationName: " + adRequestResultInfo.mediationName
                    + " waterfall placement_id: " + waterfallInfo.placement_id + " duration: " + waterfallInfo.duration + " errorCode: " + waterfallInfo.errorCode + " errorMessage: " + waterfallInfo.errorMessage
            );
        } catch (Exception e) {
            Yodo1MasLog.d(TAG, e.getMessage());
        }
    }

}
