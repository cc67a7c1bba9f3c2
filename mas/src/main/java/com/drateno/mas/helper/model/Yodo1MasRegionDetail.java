/*
 * Holds the server's answer about the device's region and converts it to and from JSON. toJson
 * writes the result and the location and region fields, and parseFromJson reads the same keys back
 * into a new object. errorCode and errorMessage are not written, so after a round trip they are 0
 * and null.
 */
package com.drateno.mas.helper.model;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Region of the device as told by the server. toJson and parseFromJson use the server's keys
 * (grdp_region spelled as the server sends it), plus "result".
 */
public class Yodo1MasRegionDetail {

    /**
     * Each constant carries its lower-case word in name.
     */
    public enum RegionRequestResult {
        SUCCESS("success"),
        FAIL("fail");

        RegionRequestResult(String name) {
            this.name = name;
        }

        public final String name;
    }

    public String result;
    public int errorCode;
    public String errorMessage;
    public String countryCode;
    public String countryName;
    public String cityCode;
    public String cityName;
    public String gdprRegion;
    public String ccpaRegion;

    /**
     * Null fields are left out.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.put("result", result);
            json.put("country_code", countryCode);
            json.put("country_name", countryName);
            json.put("city_code", cityCode);
            json.put("city_name", cityName);
            json.put("grdp_region", gdprRegion);
            json.put("ccpa_region", ccpaRegion);
        } catch (JSONException e) {
            // On failure the caller gets null rather than a partial object.
            return null;
        }
        return json;
    }

    /**
     * Returns a new detail filled from the keys toJson writes. Text that is not a JSON object
     * gives an empty detail.
     */
    public Yodo1MasRegionDetail parseFromJson(String jsonString) {
        // The parsed values go into a new instance; the object this method is called on is left
        // unchanged.
        Yodo1MasRegionDetail detail = new Yodo1MasRegionDetail();
        try {
            JSONObject json = new JSONObject(jsonString);
            // A missing key gives null through the optString fallback, which matches toJson
            // leaving out null fields.
            detail.result = json.optString("result", null);
            detail.countryCode = json.optString("country_code", null);
            detail.countryName = json.optString("country_name", null);
            detail.cityCode = json.optString("city_code", null);
            detail.cityName = json.optString("city_name", null);
            detail.gdprRegion = json.optString("grdp_region", null);
            detail.ccpaRegion = json.optString("ccpa_region", null);
        } catch (JSONException e) {
            // Only the JSONObject constructor can throw here, so on failure every field of the new
            // detail stays null.
            e.printStackTrace();
        }
        return detail;
    }
}
