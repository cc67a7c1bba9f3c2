/*
 * Tracks analytics for one ad adapter across its lifecycle. The load, error, open, click, reward
 * and close callbacks set fields and fill the shared impressionMap, and the track methods turn
 * these into show, impression and reward events. Each event merges the fixed ad properties with
 * whatever impressionMap holds at that moment. An impression event empties the map afterwards, so
 * keys gathered before it go out once. callbackPayRevenue must run before the impression is
 * tracked for its revenue fields to be included, and the price type read from the unit's placement
 * settings decides how price, precision and network name are derived.
 */
package com.drateno.mas.ad;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import cn.thinkinganalyticsclone.android.crash.NativeHandler;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.model.Yodo1MasAdRequestResultInfo;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.utils.Yodo1MasNetworkNameUtils;
import com.drateno.mas.utils.Yodo1MasSettingConfigUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1MasAdAdapterBase {
    private final String TAG = getClass().getSimpleName();

    public Yodo1Mas.AdType adType;
    public Yodo1MasAdapterBase.AdId unitId;
    public String placement;
    public String advertCode;
    public String sdkVersion;
    public String currency = "USD";
    public double price;
    public double revenue;
    public String revenuePrecision;
    public String mediationVersion;
    public String networkName;
    public String adSourceUnitId;
    public String adSource;
    public String adNetworkUnitId;
    public String customData;
    public boolean revenueReport;
    /**
     * Extra event properties gathered between callbacks. They are copied into every tracked event
     * and emptied by trackAdImpression, callbackClose and error code -600202.
     */
    public final HashMap<String, Object> impressionMap = new HashMap<>();

    /**
     * Builds and sends one analytics event, and only logs when adType is unset. Keys from
     * impressionMap are put after the fixed ones, so a map entry with the same key, such as
     * adPlacement, replaces the fixed value. A JSONException is only logged, and the event is then
     * not sent.
     */
    private void trackEvent(String eventName) {
        if (null == adType) {
            Yodo1MasLog.d(TAG, "Some unexpected errors have occurred");

            return;
        }

        String adPlacement = null;
        // An empty placement or the literal "default" falls back to the ad type's own default
        // placement name.
        if (!TextUtils.isEmpty(placement) && !placement.equals("default")) {
            adPlacement = placement;
        } else {
            adPlacement = adType.getDefaultPlacement();
        }

        JSONObject propertiesJSONObject = new JSONObject();
        try {
            propertiesJSONObject.put("adType", adType.getName());
            propertiesJSONObject.put("adNetwork", advertCode);
            propertiesJSONObject.put("adNetworkVersion", sdkVersion);
            propertiesJSONObject.put("adNetworkName", getNetworkName());
            propertiesJSONObject.put("adPlacement", adPlacement);

            if (!impressionMap.isEmpty()) {
                for (String key : impressionMap.keySet()) {
                    propertiesJSONObject.put(key, impressionMap.get(key));
                }
            }

            String userIdentifier = Yodo1MasHelper.getInstance().getUserIdentifier();
            if (!TextUtils.isEmpty(userIdentifier)) {
                propertiesJSONObject.put("userIdentifier", userIdentifier);
            }

            if (!TextUtils.isEmpty(customData)) {
                propertiesJSONObject.put("customData", customData);
            }
            // Recomputed on every event and stored back on the field, so the flag follows the
            // current setting for this ad type.
            revenueReport = Yodo1MasDataAnalytics.getRevenueReportByAdType(adType);

            propertiesJSONObject.put("revenueReport", revenueReport);
            Yodo1MasDataAnalytics.trackEvent(eventName, propertiesJSONObject);
        } catch (JSONException e) {
            Yodo1MasLog.e(TAG, "Track adImpression exception: " + e.getMessage());
        }
    }

    public void callbackLoad() {
        callbackLoad(null);
    }

    public void callbackLoad(Yodo1MasAdRequestResultInfo info) {}

    public void callbackError(Yodo1MasError error, String msg, String extend) {
        callbackError(error, msg, extend, null);
    }

    public void callbackError(Yodo1MasError error, int msg, String extend) {
        callbackError(error, msg, extend, null);
    }

    public void callbackError(Yodo1MasError error, int msg, String extend, Yodo1MasAdRequestResultInfo info) {
        // The numeric message becomes its decimal text, for example 404 becomes "404", before the
        // String overload handles it.
        callbackError(error, msg+"", extend, info);
    }

    /**
     * Source fields are reset on every error. Code -600202 drops the collected properties without
     * sending anything. Code -600201 records a failure, with msg as the error code and extend as
     * the message, then sends show and impression events, and the impression clears the map. Any
     * other code leaves the map untouched.
     */
    public void callbackError(Yodo1MasError error, String msg, String extend, Yodo1MasAdRequestResultInfo info) {
        adSource = "";
        adSourceUnitId = "";

        if (error.getCode() == -600202) {
            impressionMap.clear();

            return;
        }
        if (error.getCode() == -600201) {
            impressionMap.put("adResult", Yodo1MasDataAnalytics.AdResult.FAIL.name);
            if (!TextUtils.isEmpty(msg)) {
                impressionMap.put("adErrorCode", msg);
            }
            if (!TextUtils.isEmpty(extend)) {
                impressionMap.put("adErrorMessage", extend);
            }
            trackAdShow();
            trackAdImpression();
        }
    }

    /**
     * Marks the pending events as successful and sends the show event. For types other than banner
     * and native, adResult stays in the map until a later impression event.
     */
    public void callbackOpen() {
        impressionMap.put("adResult", Yodo1MasDataAnalytics.AdResult.SUCCESS.name);
        trackAdShow();

        // Banner and native ads report the impression right after the show.
        if (adType == Yodo1Mas.AdType.Banner || adType == Yodo1Mas.AdType.Native) {
            trackAdImpression();
        }
    }

    public void callbackClose() {
        impressionMap.put("adClose", true);
        // Sends the final impression of the showing with adClose set. trackAdImpression already
        // clears the map before the reset below.
        trackAdImpression();
        // Because the close callback is reported, the impression data should be cleared.
        adSource = "";
        adSourceUnitId = "";
        impressionMap.clear();
    }

    public void callbackClick() {}

    public void callbackEarned() {
        // adComplete stays in the map after the reward event, so the next impression event carries
        // it too.
        impressionMap.put("adComplete", true);
        trackAdRewardEarned();
    }

    /**
     * 计算收益并写入展示数据
     */
    public void callbackPayRevenue(){
        // For every type except Mediation the price counts per thousand, so a price of 2.5 gives
        // revenue 0.0025. Mediation keeps the revenue already set on the field.
        if (getPriceType() != Yodo1MasAdPriceType.Mediation){
            revenue = getPrice() / 1000.0 ;
        }
        // Rounded to eight decimals both before and after the native token call, for example
        // 0.123456789 becomes 0.12345679.
        revenue = decimalNumber(revenue);
        String token = Yodo1MasSettingConfigUtil.getToken(Yodo1MasHelper.getInstance().getApplication());
        revenue = NativeHandler.getInstance().yodo1MasBinarcyTokenVerify(token, revenue);
        revenue = decimalNumber(revenue);
        networkName = getNetworkName();
        revenuePrecision = getRevenuePrecision();
        // Revenue, precision, currency and network name go into impressionMap so the next tracked
        // event includes them.
        impressionMap.putAll(adValue().getPropertiesMap());
    }

    /**
     * 价格类型
     * @return 价格类型
     */
    public Yodo1MasAdPriceType getPriceType(){
        // None is returned when unitId is null or when price_type matches none of the four
        // strings. An id whose object is not a placement counts as Mediation.
        Yodo1MasAdPriceType priceType = Yodo1MasAdPriceType.None;
        if (unitId != null){
            if (unitId.object != null && unitId.object instanceof Yodo1MasNetworkPlacement){
                Yodo1MasNetworkPlacement placementSetting = (Yodo1MasNetworkPlacement) unitId.object;
                if (placementSetting.price_type.equals("auto")){
                    priceType = Yodo1MasAdPriceType.Auto;
                }else if (placementSetting.price_type.equals("manual")){
                    priceType = Yodo1MasAdPriceType.Manual;
                }else if (placementSetting.price_type.equals("bidding")){
                    priceType = Yodo1MasAdPriceType.Bidding;
                }else if(placementSetting.price_type.equals("client bidding")){
                    priceType = Yodo1MasAdPriceType.ClientBidding;
                }
            }else {
                priceType = Yodo1MasAdPriceType.Mediation;
            }
        }
        return priceType;
    }

    /**
     * 收益精确性
     * @return 收益精确性
     */
    public String getRevenuePrecision() {
        Yodo1MasAdPriceType priceType = getPriceType();
        // For Mediation and None the field keeps its previous value; callbackPayRevenue also
        // writes the result back to the field.
        if (priceType != Yodo1MasAdPriceType.Mediation){
            if (priceType == Yodo1MasAdPriceType.Manual){
                revenuePrecision = "publisher_defined";
            }else if (priceType == Yodo1MasAdPriceType.Bidding || priceType == Yodo1MasAdPriceType.ClientBidding){
                revenuePrecision = "exact";
            }else if (priceType == Yodo1MasAdPriceType.Auto){
                revenuePrecision = "estimated";
            }
        }
        // drateno ads report no revenue precision.
        if (TextUtils.equals(advertCode, "drateno")){
            revenuePrecision = "";
        }
        return revenuePrecision;
    }

    /**
     * 获取价格
     * @return 价格
     */
    public double getPrice(){
        // Only Manual uses the placement's configured price; all other types use the price field
        // set elsewhere.
        double placementPrice = 0;
        if (unitId != null){
            if (unitId.object != null && unitId.object instanceof Yodo1MasNetworkPlacement){
                Yodo1MasNetworkPlacement placementSetting = (Yodo1MasNetworkPlacement) unitId.object;
                placementPrice = placementSetting.price;
            }
        }
        if (getPriceType() == Yodo1MasAdPriceType.Manual){
            return placementPrice;
        }else {
            return price;
        }
    }

    /**
     * 调整平台名称
     * @return 平台名称
     */
    public String getNetworkName() {
        // Only Mediation units with advertCode APPLOVIN get their name remapped. The result is
        // stored back in networkName, so each call maps the currently stored value.
        if (getPriceType() == Yodo1MasAdPriceType.Mediation && TextUtils.equals(advertCode, "APPLOVIN")){
            networkName = Yodo1MasNetworkNameUtils.getNetworkName(networkName);
        }
        return networkName;
    }

    /**
     * Builds a new value object from the current fields, recomputing precision and network name on
     * the way.
     */
    public Yodo1MasAdValue adValue(){
        Yodo1MasAdValue adValue = new Yodo1MasAdValue();
        adValue.setCurrency(currency);
        adValue.setRevenue(revenue);
        adValue.setRevenuePrecision(getRevenuePrecision());
        adValue.setNetworkName(getNetworkName());
        return adValue;
    }

    public void notifyWin(@Nullable Double auctionFloor, @Nullable String biddingUnitId) {
    }

    public void notifyLoss(@Nullable Double ecpm, @Nullable String biddingUnitId, int reason) {
    }

    private double decimalNumber(double value){
        // BigDecimal.valueOf uses the double's shortest decimal text, so HALF_UP rounding works on
        // that decimal form rather than the raw binary value.
        BigDecimal revenueBig = BigDecimal.valueOf(value);
        return revenueBig.setScale(8, RoundingMode.HALF_UP).doubleValue();
    }

    public void trackAdImpression() {
        trackEvent(Yodo1MasDataAnalytics.EVENT_AD_IMPRESSION);

        // Cleared after each impression so properties from one showing do not carry into the next.
        impressionMap.clear();
    }

    public void trackAdShow() {
        trackEvent(Yodo1MasDataAnalytics.EVENT_AD_SHOW);
    }

    public void trackAdRewardEarned() {
        trackEvent(Yodo1MasDataAnalytics.EVENT_AD_REWARDEARNED);
    }
}
