/*
 * Resolves the device's region details (country, city, GDPR and CCPA region values) from a
 * SharedPreferences cache or, failing that, from a GET request, and reports the outcome to a
 * listener and to an analytics event. init records the start time and session id, then either
 * parses the cached JSON or asks the server. The network callback fills the shared regionDetail
 * field in place and caches it after a successful parse. Every completion path ends in
 * handleRequestRegionCompleted, which calls the listener and then tracks the event with the time
 * elapsed since init.
 */
package com.drateno.mas.helper;

import android.app.Application;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.helper.model.Yodo1MasRegionDetail;
import com.drateno.mas.network.Yodo1MasNetwork;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1MasRegionDetailHelper {
    // ************************************************************【接口回调】*****************************************************************/
    /**
     * 加载国家和地区回调接口
     */
    public interface RequestRegionListener {
        /**
         * The result is the request result name stored on the region detail, and errorCode and
         * message are its stored error values.
         */
        void onRequestRegionCompleted(String result, int errorCode, String message);
    }

    private static final String TAG = "[Yodo1MasRegionDetailHelper]";

    private static final String KEY_REGION_DETAIL_ON_SERVER = "DRATENO_REGION_DETAIL_ON_SERVER";

    private static Yodo1MasRegionDetailHelper instance;

    /**
     * Starts empty; it is replaced by the parsed object on a cache hit and updated field by field
     * by server responses, and getRegionDetail hands out this same instance.
     */
    private Yodo1MasRegionDetail regionDetail = new Yodo1MasRegionDetail();
    /**
     * Reset by each init; getDuration measures from here, so the tracked duration covers either
     * the cache read or the network round trip.
     */
    private long ipRegionStartTime;
    private String sessionId;

    public static Yodo1MasRegionDetailHelper getInstance() {
        if (null == instance) {
            instance = new Yodo1MasRegionDetailHelper();
        }
        return instance;
    }

    /**
     * Nothing is written when the detail or its JSON is null, so an earlier cached value stays in
     * place.
     */
    private void cacheRegionDetail(@NonNull Application application, Yodo1MasRegionDetail regionDetail) {
        if (regionDetail == null) {
            return;
        }
        JSONObject json = regionDetail.toJson();
        if (json != null) {
            saveRegionDetailToCache(application, json.toString());
        }
    }

    private String getRegionDetailFromCache(@NonNull Application application) {
        return Yodo1MasHelper.getInstance().getSharedPreferences(application).getString(KEY_REGION_DETAIL_ON_SERVER, null);
    }

    private void saveRegionDetailToCache(@NonNull Application application, String regionDetail) {
        SharedPreferences.Editor editor = Yodo1MasHelper.getInstance().getSharedPreferences(application).edit();
        editor.putString(KEY_REGION_DETAIL_ON_SERVER, regionDetail);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    private long getDuration() {
        long now = System.currentTimeMillis();
        return now - ipRegionStartTime;
    }

    /**
     * The listener, if any, is called before tracking; with a null listener the event is still
     * tracked.
     */
    private void handleRequestRegionCompleted(RequestRegionListener listener) {
        if (listener != null && regionDetail != null) {
            listener.onRequestRegionCompleted(getRegionDetail().result, regionDetail.errorCode, regionDetail.errorMessage);
        }
        trackIpRegionEvent();
    }

    private void trackIpRegionEvent() {
        if (regionDetail == null) {
            return;
        }
        JSONObject extDatas = new JSONObject();
        try {
            extDatas.put("result", regionDetail.result);
            extDatas.put("sessionId", sessionId);
            extDatas.put("duration", getDuration());

            int errorCode = regionDetail.errorCode;
            // An errorCode of 0 counts as no error and is left out; the message is added only when
            // non-empty.
            if (errorCode != 0) {
                extDatas.put("errorCode", errorCode);
            }

            String errorMessage = regionDetail.errorMessage;
            if (!TextUtils.isEmpty(errorMessage)) {
                extDatas.put("erorMessage", errorMessage);
            }

            // The nested object uses the same six keys the server response is read with.
            JSONObject regionDetailJson = new JSONObject();
            regionDetailJson.put("country_code", regionDetail.countryCode);
            regionDetailJson.put("country_name", regionDetail.countryName);
            regionDetailJson.put("city_code", regionDetail.cityCode);
            regionDetailJson.put("city_name", regionDetail.cityName);
            regionDetailJson.put("grdp_region", regionDetail.gdprRegion);
            regionDetailJson.put("ccpa_region", regionDetail.ccpaRegion);
            extDatas.put("regionDetail", regionDetailJson);
        } catch (JSONException ex) {
            Yodo1MasLog.d(TAG, "trackIpRegionEvent error: " + ex.getMessage());
        }
        Yodo1MasDataAnalytics.trackIpRegion(extDatas);
    }

    /**
     * On a cache hit the listener is called synchronously and no request is made. Otherwise a
     * request is made until one has succeeded, so an init after a failed one asks again.
     */
    public void init(@NonNull Application application, String sessionId, RequestRegionListener requestRegionListener) {
        ipRegionStartTime = System.currentTimeMillis();
        this.sessionId = sessionId;
        String jsonString = getRegionDetailFromCache(application);
        if (!TextUtils.isEmpty(jsonString)) {
            regionDetail = regionDetail.parseFromJson(jsonString);
            handleRequestRegionCompleted(requestRegionListener);
            return;
        }

        // On a cache miss the server is asked only if the in-memory detail is not marked SUCCESS;
        // if it is, init returns without calling the listener.
        if (regionDetail == null || !TextUtils.equals(Yodo1MasRegionDetail.RegionRequestResult.SUCCESS.name, regionDetail.result)) {
            getRegionDetailFromServer(application, requestRegionListener);
        }
    }

    public Yodo1MasRegionDetail getRegionDetail() {
        return regionDetail;
    }

    /**
     * 请求国家和地区信息
     *
     * @param listener 读取国家和地区信息回调
     */
    public void getRegionDetailFromServer(@NonNull Application application, RequestRegionListener listener) {
        String regionUrl = Yodo1MasNetwork.GET_IP_INFO_URL;
        Yodo1MasNetwork.getInstance().GET(regionUrl, new Yodo1MasNetwork.ResultCallback() {

            @Override
            public void onSuccess(String result, int errorCode, String errorMessage) {
                Yodo1MasLog.d(TAG, "getRegionInfoFromServer result: " + result);
                // Only code 200 with a non-empty body counts as success. The result is set to
                // SUCCESS before parsing, so a parse exception is logged, caching is skipped, and
                // the listener still sees SUCCESS.
                if (errorCode == 200 && !TextUtils.isEmpty(result)) {
                    regionDetail.result = Yodo1MasRegionDetail.RegionRequestResult.SUCCESS.name;
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        if (jsonObject.has("country_code")) {
                            String countryCode = jsonObject.getString("country_code");
                            // The literal text "null", which getString gives for a JSON null,
                            // becomes "unknown"; an absent key leaves the earlier value unchanged.
                            regionDetail.countryCode = TextUtils.equals("null", countryCode) ? "unknown" : countryCode;
                        }
                        if (jsonObject.has("country_name")) {
                            String countryName = jsonObject.getString("country_name");
                            regionDetail.countryName = TextUtils.equals("null", countryName) ? "unknown" : countryName;
                        }
                        if (jsonObject.has("city_code")) {
                            String cityCode = jsonObject.getString("city_code");
                            regionDetail.cityCode = TextUtils.equals("null", cityCode) ? "unknown" : cityCode;
                        }
                        if (jsonObject.has("city_name")) {
                            String cityName = jsonObject.getString("city_name");
                            regionDetail.cityName = TextUtils.equals("null", cityName) ? "unknown" : cityName;
                        }
                        if (jsonObject.has("grdp_region")) {
                            String gdprRegion = jsonObject.getString("grdp_region");
                            regionDetail.gdprRegion = TextUtils.equals("null", gdprRegion) ? "unknown" : gdprRegion;
                        }
                        if (jsonObject.has("ccpa_region")) {
                            String ccpaRegion = jsonObject.getString("ccpa_region");
                            regionDetail.ccpaRegion = TextUtils.equals("null", ccpaRegion) ? "unknown" : ccpaRegion;
                        }
                        // Reached only after every present field parsed without an exception.
                        cacheRegionDetail(application, regionDetail);
                    } catch (Exception e) {
                        Yodo1MasLog.d(TAG, e.getMessage());
                    }
                    handleRequestRegionCompleted(listener);
                } else {
                    regionDetail.result = Yodo1MasRegionDetail.RegionRequestResult.FAIL.name;
                    regionDetail.errorCode = errorCode;
                    regionDetail.errorMessage = errorMessage;
                    handleRequestRegionCompleted(listener);
                }
            }

            @Override
            public void onError(Exception e) {
                Yodo1MasLog.d(TAG, "getRegionInfoFromServer onFailure error: " + e.getMessage());
                // Only the message is set here; errorCode keeps its earlier value (0 on a fresh
                // detail), in which case tracking omits it.
                regionDetail.result = Yodo1MasRegionDetail.RegionRequestResult.FAIL.name;
                regionDetail.errorMessage = e.getMessage();
                handleRequestRegionCompleted(listener);
            }
        });
    }

}
