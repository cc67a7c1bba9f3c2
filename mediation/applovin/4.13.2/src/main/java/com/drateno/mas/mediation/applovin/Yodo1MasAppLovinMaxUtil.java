/*
 * Converts MAX waterfall data into Drateno analytics request records and network codes for the MAX
 * adapters, and pulls the Amazon unit id out of an ad id. getAdRequestResult and
 * getLoadedNetworkName both walk the waterfall's network responses and skip entries that were
 * never attempted. Both resolve a network through the private name helper, which prefers the
 * mediated network's name and falls back to the credentials bundle. All methods are static and
 * keep no state.
 */
package com.drateno.mas.mediation.applovin;

import android.os.Bundle;
import android.text.TextUtils;

import com.applovin.mediation.MaxAdWaterfallInfo;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxMediatedNetworkInfo;
import com.applovin.mediation.MaxNetworkResponseInfo;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.helper.model.Yodo1MasNetworkMediationAdapter;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasNetworkNameUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Helpers that turn MAX waterfall data into Drateno analytics records and network codes.
 */
public class Yodo1MasAppLovinMaxUtil {

    /**
     * Returns null unless the ad id carries a Yodo1MasNetworkMediationAdapter, and the unit_id it
     * returns may be empty, so callers still check it with isEmpty.
     */
    public static String getAmazonUnitId(Yodo1MasAdapterBase.AdId adId){
        String amazonUnitId = null;
        if(adId != null){
            if(adId.object instanceof Yodo1MasNetworkMediationAdapter){
                amazonUnitId = ((Yodo1MasNetworkMediationAdapter)adId.object).unit_id;
            }
        }
        return amazonUnitId;
    }

    /**
     * The record is marked as MAX mediation, and advertCode fills both mediationName and
     * adCurrentMediation. The error fields are copied as given, so they are null on success.
     */
    public static Yodo1MasAdRequestResultInfo getAdRequestResult(Yodo1Mas.AdType adType,String advertCode, String adSourceUnitId,boolean isSuccess,long duration,MaxAdWaterfallInfo waterfallInfo,String errorCode,String errorMessage){
        Yodo1MasAdRequestResultInfo resultInfo = new Yodo1MasAdRequestResultInfo();
        resultInfo.isMaxMediation = true;
        resultInfo.mediationName = advertCode;
        resultInfo.adType = adType;
        resultInfo.adResult = isSuccess? Yodo1MasDataAnalytics.AdResult.SUCCESS.name: Yodo1MasDataAnalytics.AdResult.FAIL.name;
        resultInfo.adDuration = duration;
        resultInfo.adCurrentMediation = advertCode;
        resultInfo.mediationUnitId =adSourceUnitId;
        resultInfo.adErrorCode = errorCode;
        resultInfo.adErrorMessage = errorMessage;
        List<MaxNetworkResponseInfo> networkResponses = null;
        if (waterfallInfo != null) {
            networkResponses = waterfallInfo.getNetworkResponses();
        }
        // With a null waterfall or no responses, waterfallInfoList is never assigned and
        // adCurrentSource is not set.
        if (networkResponses != null && networkResponses.size()>0) {
            ArrayList<Yodo1MasAdRequestResultInfo.Yodo1MasWaterfallInfo> waterfallInfoList = new ArrayList<>();
            // Example: responses [A failed, B loaded, C not attempted] give two entries, A as FAIL
            // and B as SUCCESS, and adCurrentSource becomes B's code. If several entries loaded,
            // the last one sets adCurrentSource.
            for (MaxNetworkResponseInfo networkResponse : networkResponses) {
                MaxNetworkResponseInfo.AdLoadState adLoadState = networkResponse.getAdLoadState();
                if(adLoadState == MaxNetworkResponseInfo.AdLoadState.AD_LOAD_NOT_ATTEMPTED){
                    continue;
                }
                if(adLoadState == MaxNetworkResponseInfo.AdLoadState.AD_LOADED){
                    resultInfo.adCurrentSource = formatMaxNetworkName(getMAXNetworkAdapterName(networkResponse));
                }
                Yodo1MasAdRequestResultInfo.Yodo1MasWaterfallInfo waterfall = new Yodo1MasAdRequestResultInfo.Yodo1MasWaterfallInfo();
                waterfall.adNetwork = formatMaxNetworkName(getMAXNetworkAdapterName(networkResponse));
                waterfall.placement_id = getMAXNetworkAdapterPlacementId(networkResponse);
                waterfall.duration = networkResponse.getLatencyMillis();
                waterfall.result = adLoadState == MaxNetworkResponseInfo.AdLoadState.AD_LOADED? Yodo1MasDataAnalytics.AdResult.SUCCESS.name: Yodo1MasDataAnalytics.AdResult.FAIL.name;
                MaxError error = networkResponse.getError();
                // Error fields stay unset for entries that carry no MAX error, such as the loaded
                // one.
                if (error != null) {
                    waterfall.errorCode = error.getCode() + "";
                    waterfall.errorMessage = error.getMessage();
                }
                waterfall.mediation = advertCode;
                waterfallInfoList.add(waterfall);
            }
            resultInfo.waterfallInfoList = waterfallInfoList;
        }
        return resultInfo;
    }

    /**
     * Returns the code of the first loaded entry, or an empty string when no entry loaded or the
     * waterfall is null. The onAdLoaded callback relies on this empty result when it maps the
     * value to a network name.
     */
    public static String getLoadedNetworkName(MaxAdWaterfallInfo waterfallInfo) {
        List<MaxNetworkResponseInfo> networkResponses = null;
        if (waterfallInfo != null) {
            networkResponses = waterfallInfo.getNetworkResponses();
        }
        if (networkResponses != null && networkResponses.size()>0) {
            for (MaxNetworkResponseInfo networkResponse : networkResponses) {
                MaxNetworkResponseInfo.AdLoadState adLoadState = networkResponse.getAdLoadState();
                if(adLoadState == MaxNetworkResponseInfo.AdLoadState.AD_LOAD_NOT_ATTEMPTED){
                    continue;
                }
                if(adLoadState == MaxNetworkResponseInfo.AdLoadState.AD_LOADED){
                    return formatMaxNetworkName(getMAXNetworkAdapterName(networkResponse));
                }
            }
        }
        return "";
    }

    private static String formatMaxNetworkName(String network){
        // Maps a MAX network name to the Drateno network code. It is used for both adCurrentSource
        // and the per-entry adNetwork, so they always match.
        return Yodo1MasNetworkNameUtils.getNetworkCode(network);
    }

    private static String getMAXNetworkAdapterName(MaxNetworkResponseInfo adRequestResult) {
        if (adRequestResult == null) {
            return null;
        }
        String adapterName = null;
        MaxMediatedNetworkInfo mediatedNetwork = adRequestResult.getMediatedNetwork();
        if (mediatedNetwork != null) {
            adapterName = mediatedNetwork.getName();
        }
        // When the mediated network gives no name, the credentials bundle's network_name value is
        // used instead. If neither is present the result is null.
        if (TextUtils.isEmpty(adapterName)) {
            Bundle credentials = adRequestResult.getCredentials();
            if (credentials != null) {
                if (credentials.containsKey("network_name")) {
                    adapterName = credentials.getString("network_name");
                }
            }
        }
        return adapterName;
    }

    private static String getMAXNetworkAdapterPlacementId(MaxNetworkResponseInfo adRequestResult) {
        if (adRequestResult == null) {
            return null;
        }
        // Returns null when there are no credentials or they lack a placement_id key.
        Bundle credentials = adRequestResult.getCredentials();
        if (credentials != null) {
            if (credentials.containsKey("placement_id")) {
                return credentials.getString("placement_id");
            }
        }
        return null;
    }

    private static void printMAXAdLoadResultInfo(MaxNetworkResponseInfo adRequestResult){
        if(adRequestResult == null){
            return ;
        }
        String msg = "Network name -> " + adRequestResult.getMediatedNetwork().getName() + "  " + adRequestResult.getMediatedNetwork().getAdapterClassName();
        Yodo1MasLog.d("Yodo1MasAppLovinMaxUtil", "printMAXAdLoadResultInfo: " + msg);
    }

}
