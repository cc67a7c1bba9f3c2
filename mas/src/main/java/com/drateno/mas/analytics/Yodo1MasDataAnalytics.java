/*
 * Builds JSON property objects for SDK start, privacy, init, ad and revenue events, and passes
 * each one through trackEvent, which checks the initialized flag and the black list before handing
 * it to Yodo1MasThinkingData. Three pieces of static state are shared across calls: the
 * initialized flag, the black-list entries and the per-ad-type revenue-report map. initWithAppKey
 * must run before anything is sent, because earlier events are dropped rather than queued. The
 * revenue map is written by setRevenueReportByAdType and read back by getRevenueReportByAdType,
 * which the ad adapter calls before every event it sends.
 */
package com.drateno.mas.analytics;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.Nullable;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.model.Yodo1MasSdkInitInfo;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasAdTimesSetting;
import com.drateno.mas.helper.model.Yodo1MasInitData;
import com.drateno.mas.utils.Yodo1MasSHA1Util;
import com.drateno.mas.utils.Yodo1MasSettingConfigUtil;
import com.drateno.mas.utils.Yodo1MasUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static front for Yodo1MasThinkingData. Nothing is sent before initWithAppKey finishes, and any
 * event named in the black list is dropped.
 */
public class Yodo1MasDataAnalytics {
    private static final String TAG = "[Yodo1MasDataAnalytics]";
    /**
     * These strings are the event names that get sent. The black list is compared against these
     * exact values, so renaming one changes both what reaches the backend and which list entries
     * block it. The three public names are the ones the ad adapter passes in.
     */
    private final static String EVENT_APP_START = "AppStart";
    private final static String EVENT_AD_PRIVACY = "adPrivacy";
    private final static String EVENT_AD_INIT = "adInit";
    private final static String EVENT_AD_NETWORK_INIT = "adNetworkInit";
    private final static String EVENT_AD_REQUEST = "adRequest";
    private final static String EVENT_AD_REQUEST_V2 = "adRequestV2";
    public final static String EVENT_AD_IMPRESSION = "adImpression";
    public final static String EVENT_AD_SHOW = "adShow";
    public final static String EVENT_AD_REWARDEARNED = "adRewardEarned";
    private final static String EVENT_CUSTOM_SDK_CONFIG = "customSDKConfig";
    private final static String EVENT_UMP_PRIVACY = "umpPrivacy";
    private final static String EVENT_SDK_INIT = "sdkInit";
    private final static String EVENT_SDK_INIT_CALLBACK = "sdkInitCallback";
    private final static String EVENT_IP_REGION = "ipRegion";
    private final static String EVENT_AD_REVENUE = "adRevenue";

    /**
     * Set only in initWithAppKey and never reset here, so later init calls are ignored.
     */
    private static boolean initialized = false;
    /**
     * Holds event names from the server configuration. trackEvent matches them with contains,
     * which is an exact, case-sensitive string comparison.
     */
    private static final List<String> blackList = new ArrayList<>();
    /**
     * Stays null until the first setRevenueReportByAdType call, and getRevenueReportByAdType reads
     * null as no reporting. Keys are adType.getName() and the stored values are only ever true.
     */
    private static Map<String, Boolean> revReportMap;

    /**
     * Empty input keeps the current list. The list is cleared only after the string parses as a
     * JSON array, so malformed input keeps the old list. "[]" empties the list. A failure partway
     * through leaves a partial list.
     */
    public static void updateBlackList(String trackingBlackListJsonString) {
        if (TextUtils.isEmpty(trackingBlackListJsonString)) {
            return;
        }

        try {
            JSONArray jsonArray = new JSONArray(trackingBlackListJsonString);
            blackList.clear();

            // This check only skips the loop. An empty array has already cleared the list on the
            // line above.
            if (jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Android's getString converts non-string entries to text, so a number such as
                    // 5 is stored as "5" and only blocks an event with that exact name.
                    String value = jsonArray.getString(i);
                    blackList.add(value);
                }
            }
        } catch (Exception e) {
            // Only the message is logged. The list keeps whatever entries were added before the
            // failure.
            Yodo1MasLog.d(TAG, e.getMessage());
        }
    }

    /**
     * context must be an Activity, or the cast throws. The black list is loaded before anything is
     * sent, so AppStart is filtered too.
     */
    public static void initWithAppKey(Context context, String gameKey) {
        if (initialized) {
            return;
        }

        Activity activity = (Activity) context;
        Application application = activity.getApplication();
        // The list comes from server configuration stored for the application. An empty result
        // leaves the static list as it is, which on a first run is empty, so nothing is filtered.
        String trackingBlackListJsonString = Yodo1MasSettingConfigUtil.getTDConfigBlackListOnServer(application);
        updateBlackList(trackingBlackListJsonString);

        // Whether it is debug mode
        boolean debugMode = Yodo1MasUtils.getMetaData(context, "com.drateno.mas.data_analytics.DEBUG", false);
        // A null result is passed straight on, and tracking starts without super properties.
        JSONObject properties = getSuperProperties(context, gameKey);

        // The original context is passed here, not the Application taken from it above.
        Yodo1MasThinkingData.initWithAppKey(context, properties, debugMode);
        // If either call above throws, the flag stays false, so a later initWithAppKey call tries
        // again from the start.
        initialized = true;

        // AppStart must come after initialized is set, since trackEvent drops every event before
        // that.
        trackEvent(EVENT_APP_START, null);
    }

    /**
     * Any failure returns null, and init then continues with no super properties.
     */
    @Nullable
    private static JSONObject getSuperProperties(Context context, String gameKey) {
        try {
            JSONObject superProperties = new JSONObject();
            superProperties.put("gameKey", gameKey);
            // Concatenating with "" turns a null package name into the text "null" instead of
            // dropping the key.
            superProperties.put("gameBundleId", Yodo1MasUtils.getPackageName(context) + "");
            superProperties.put("sdkType", Yodo1MasUtils.getSdkType(context));
            superProperties.put("sdkVersion", Yodo1MasUtils.getMetaData(context, "MAS_SDK_VERSION_NAME", ""));
            superProperties.put("signature_sha1", Yodo1MasSHA1Util.getSHA1(context));

            // The manifest meta-data channel code wins. The store code is used only when it is
            // empty.
            String publisherChannelCode = Yodo1MasUtils.getMetaData(context, "PUBLISH_CHANNEL_CODE", "");
            if (TextUtils.isEmpty(publisherChannelCode)) {
                publisherChannelCode = Yodo1MasHelper.getInstance().getStoreCode();
            }
            superProperties.put("publishChannelCode", publisherChannelCode);

            // Both engine keys are optional. Empty meta-data leaves the keys out instead of
            // sending empty strings.
            String engineType = Yodo1MasUtils.getMetaData(context, "engineType", "");
            if (!TextUtils.isEmpty(engineType)) {
                superProperties.put("engineType", engineType);
            }

            String engineVersion = Yodo1MasUtils.getMetaData(context, "engineVersion", "");
            if (!TextUtils.isEmpty(engineVersion)) {
                superProperties.put("engineVersion", engineVersion);
            }

            return superProperties;
        } catch (Exception exception) {
            Yodo1MasLog.d(TAG, "Failed to register super properties, the exception: " + exception.getMessage());
        }

        return null;
    }

    /**
     * Every track method passes through here. properties may be null, as for AppStart.
     */
    public static void trackEvent(String eventName, JSONObject properties) {
        if (!initialized) {
            return;
        }

        // Events are checked in this order: initialization first, then the list. For example, a
        // list ["adShow"] drops adShow but still lets adImpression through.
        if (blackList.contains(eventName)) {
            return;
        }

        Yodo1MasThinkingData.trackEvent(eventName, properties);
    }

    /**
     * The keys are sent exactly as written, including "cusotmPrivacyLink" and "cusotmTermsLink".
     * Renaming them changes the event schema.
     */
    public static void trackPrivacy(boolean gdprFirst, String GDPR, String COPPA, String CCPA, boolean GDPRValue,
                                    boolean coppaValue, boolean ccpaCurrentValue, String sessionId, long duration,
                                    String cusotmPrivacyLink, String cusotmTermsLink, String umpOnLocal) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("enablePrivacyDialog", gdprFirst);
            properties.put("GDPR", GDPR);
            properties.put("COPPA", COPPA);
            properties.put("CCPA", CCPA);
            properties.put("GDPRValue", GDPRValue);
            properties.put("COPPAValue", coppaValue);
            properties.put("CCPAValue", ccpaCurrentValue);
            if (!TextUtils.isEmpty(sessionId)) {
                properties.put("sessionId", sessionId);
            }
            // duration is always sent. sessionId and the two link values are sent only when they
            // are non-empty.
            properties.put("duration", duration);
            if (!TextUtils.isEmpty(cusotmPrivacyLink)) {
                properties.put("cusotmPrivacyLink", cusotmPrivacyLink);
            }
            if (!TextUtils.isEmpty(cusotmTermsLink)) {
                properties.put("cusotmTermsLink", cusotmTermsLink);
            }
            // In Android's org.json, putting a null value removes the key, so a null umpOnLocal
            // leaves umpOnLocal out of the event.
            properties.put("umpOnLocal", umpOnLocal);

            trackEvent(EVENT_AD_PRIVACY, properties);
        } catch (JSONException e) {
            Yodo1MasLog.e(TAG, "Track privacy exception: " + e.getMessage());
        }
    }

    public static void trackIpRegion(JSONObject properties) {
        // Null properties are dropped here, while trackCustomSDKConfig and trackAdRequestV2 pass
        // null on to trackEvent.
        if(properties == null){
            return;
        }
        trackEvent(EVENT_IP_REGION, properties);
    }

    public static void trackAdInit(boolean responseSuccessful, int code, String failureMessage,
                                   long duration, Yodo1MasInitData initData, boolean isFirst,
                                   String apiVersion, String sessionId) {
        JSONObject properties = new JSONObject();
        try {
            // The boolean result becomes the text "response" or "error".
            properties.put("initAction", responseSuccessful ? "response" : "error");
            properties.put("responseCode", code);
            // A null failureMessage removes the key under org.json put semantics, so successful
            // inits usually send no failureMessage.
            properties.put("failureMessage", failureMessage);
            properties.put("initDuration", duration);
            // isAutoRetry is filled unchanged from the isFirst argument.
            properties.put("isAutoRetry", isFirst);
            properties.put("apiVersion", apiVersion);
            if (!TextUtils.isEmpty(sessionId)) {
                properties.put("sessionId", sessionId);
            }
            // Interstitial capping and pacing are added only when the whole chain down to
            // times_setting is non-null.
            if (initData != null) {
                if (initData.ad_network_config != null) {
                    if (initData.ad_network_config.interstitial != null) {
                        Yodo1MasAdTimesSetting timesSetting = initData.ad_network_config.interstitial.times_setting;
                        if (timesSetting != null) {
                            double ivCappingDayLimit = timesSetting.capping_day_limit;
                            double ivPacingFrequency = timesSetting.pacing_frequency;
                            // Both values are sent even when they are zero, as long as
                            // times_setting exists.
                            properties.put("ivCappingDayLimit", ivCappingDayLimit);
                            properties.put("ivPacingFrequency", ivPacingFrequency);
                        }
                    }
                }
            }
            trackEvent(EVENT_AD_INIT, properties);
        } catch (JSONException e) {
            Yodo1MasLog.e(TAG, "Track adInit exception: " + e.getMessage());
        }
    }

    /**
     * Map keys are dropped, and only the values go into the array, in HashMap order, which has no
     * set sequence. A null or empty map omits "networks".
     */
    public static void trackAdNetworkInit(long duration, HashMap<String, JSONObject> networks, String sessionId) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("initDuration", duration);

            if (networks != null && !networks.isEmpty()) {
                JSONArray networkArray = new JSONArray();

                // Two entries whose values are the same JSONObject both end up in the array.
                for (Map.Entry<String, JSONObject> entry : networks.entrySet()) {
                    networkArray.put(entry.getValue());
                }

                properties.put("networks", networkArray);
            }

            if (!TextUtils.isEmpty(sessionId)) {
                properties.put("sessionId", sessionId);
            }

            trackEvent(EVENT_AD_NETWORK_INIT, properties);
        } catch (JSONException e) {
            Yodo1MasLog.e(TAG, "Track adNetworkInit exception: " + e.getMessage());
        }
    }

    // Request events are not reported from here.
    private static void trackAdRequest(String networkCode, String sdkVersionName, Yodo1Mas.AdType type, AdResult result, Map<String, Object> properties) {
    }

    public static void trackAdRequestSuccessful(String networkCode, String sdkVersionName, Yodo1Mas.AdType type, String adSource) {
        trackAdRequestSuccessful(networkCode, sdkVersionName, type, adSource, 0);
    }

    /**
     * A loadDuration of 0 or less is left out, so the overload without it sends no duration.
     */
    public static void trackAdRequestSuccessful(String networkCode, String sdkVersionName, Yodo1Mas.AdType type, String adSource, long loadDuration) {
        Map<String, Object> properties = new HashMap<>();
        if (!TextUtils.isEmpty(adSource)) {
            properties.put("adSource", adSource);
        }
        if (loadDuration > 0) {
            properties.put("durationMillisecond", loadDuration);
        }
        trackAdRequest(networkCode, sdkVersionName, type, AdResult.SUCCESS, properties);
    }

    public static void trackAdRequestFail(String networkCode, String sdkVersionName, Yodo1Mas.AdType type, String errorCode, String errorMessage) {
        Map<String, Object> properties = new HashMap<>();
        if (!TextUtils.isEmpty(errorCode)) {
            properties.put("adErrorCode", errorCode);
        }
        if (!TextUtils.isEmpty(errorMessage)) {
            properties.put("adErrorMessage", errorMessage);
        }

        trackAdRequest(networkCode, sdkVersionName, type, AdResult.FAIL, properties);
    }

    public static void trackAdRequestV2(JSONObject properties){
        // No null check here, so null properties reach trackEvent and are forwarded as they are.
        trackEvent(EVENT_AD_REQUEST_V2, properties);
    }

    /**
     * Differs from the adapter's event: there are no adNetworkName or revenueReport keys. Entries
     * in properties override the fixed keys.
     */
    public static void trackAdImpression(String networkCode, String sdkVersionName, Yodo1Mas.AdType type, String placement, Map<String, Object> properties, String customData) {
        JSONObject eventPropertiesObject = new JSONObject();

        String adPlacement = placement;
        if (TextUtils.isEmpty(adPlacement) || adPlacement.equals("default")) {
            // type must not be null: getName is called on it below in every case, and
            // getDefaultPlacement is called here when the placement falls back.
            adPlacement = type.getDefaultPlacement();
        }

        try {
            eventPropertiesObject.put("adType", type.getName());
            eventPropertiesObject.put("adNetwork", networkCode);
            eventPropertiesObject.put("adNetworkVersion", sdkVersionName);
            eventPropertiesObject.put("adPlacement", adPlacement);
            if (properties != null && !properties.isEmpty()) {
                for (String key : properties.keySet()) {
                    eventPropertiesObject.put(key, properties.get(key));
                }
            }

            // userIdentifier and customData are put after the caller's map, so they override map
            // entries with the same names.
            String userIdentifier = Yodo1MasHelper.getInstance().getUserIdentifier();
            if (!TextUtils.isEmpty(userIdentifier)) {
                eventPropertiesObject.put("userIdentifier", userIdentifier);
            }

            if (!TextUtils.isEmpty(customData)) {
                eventPropertiesObject.put("customData", customData);
            }

            trackEvent(EVENT_AD_IMPRESSION, eventPropertiesObject);
        } catch (JSONException e) {
            Yodo1MasLog.e(TAG, "Track adImpression exception: " + e.getMessage());
        }
    }

    /**
     * Revenue of one impression as a mediation network reports it.
     */
    public static void trackAdRevenue(String source, String adNetwork, String adUnit, String instanceName, Double revenue, String currency) {
        JSONObject properties = new JSONObject();
        try {
            properties.put("source", source);
            properties.put("adNetwork", adNetwork);
            properties.put("adUnit", adUnit);
            properties.put("instanceName", instanceName);
            // A null revenue removes the key. A NaN or infinite value makes Android's put throw
            // JSONException, which is logged below, and the event is then not sent.
            properties.put("revenue", revenue);
            properties.put("currency", currency);
            trackEvent(EVENT_AD_REVENUE, properties);
        } catch (JSONException e) {
            Yodo1MasLog.e(TAG, "Track adRevenue exception: " + e.getMessage());
        }
    }

    public static void trackCustomSDKConfig(JSONObject properties) {
        trackEvent(EVENT_CUSTOM_SDK_CONFIG, properties);
    }

    public static void trackUmpPrivacy(JSONObject properties) {
        if(properties == null){
            return;
        }
        trackEvent(EVENT_UMP_PRIVACY, properties);
    }

    /**
     * The broad catch also covers a null sdkInitInfo, which is logged rather than thrown.
     */
    public static void trackSdkInit(Yodo1MasSdkInitInfo sdkInitInfo) {
        JSONObject properties = new JSONObject();
        try {
            // Only the text fields are checked for emptiness. duration and the three flags are
            // always sent.
            if (!TextUtils.isEmpty(sdkInitInfo.sessionId)) {
                properties.put("sessionId", sdkInitInfo.sessionId);
            }
            if (!TextUtils.isEmpty(sdkInitInfo.apiVersion)) {
                properties.put("apiVersion", sdkInitInfo.apiVersion);
            }
            properties.put("duration", sdkInitInfo.duration);
            if (!TextUtils.isEmpty(sdkInitInfo.result)) {
                properties.put("result", sdkInitInfo.result);
            }
            properties.put("showAgePop", sdkInitInfo.showAgePop);
            properties.put("showUMPPop", sdkInitInfo.showUMPPop);
            // adInitFromCache is sent as given, so the backend can tell a cached configuration
            // apart from a fresh one for the same session.
            properties.put("adInitFromCache", sdkInitInfo.adInitFromCache);
            trackEvent(EVENT_SDK_INIT, properties);
        } catch (Exception exception) {
            Yodo1MasLog.e(TAG, "Track sdkInit exception: " + exception.getMessage());
        }
    }

    /**
     * errorCode 0 counts as no error and is left out.
     */
    public static void trackSdkInitCallback(String sessionId, long duration, String result, int errorCode, String errorMessage) {
        JSONObject properties = new JSONObject();
        try {
            if (!TextUtils.isEmpty(sessionId)) {
                properties.put("sessionId", sessionId);
            }
            properties.put("duration", duration);
            // result is optional here, unlike duration, which every callback event carries.
            if (!TextUtils.isEmpty(result)) {
                properties.put("result", result);
            }
            if (errorCode != 0) {
                properties.put("errorCode", errorCode);
            }
            if (!TextUtils.isEmpty(errorMessage)) {
                properties.put("errorMessage", errorMessage);
            }
            trackEvent(EVENT_SDK_INIT_CALLBACK, properties);
        } catch (Exception exception) {
            Yodo1MasLog.e(TAG, "Track sdkInit exception: " + exception.getMessage());
        }
    }

    /**
     * 记录该广告类型需要上报收益数据
     * @param adType 广告类型
     */
    public static void setRevenueReportByAdType(Yodo1Mas.AdType adType){
        if (revReportMap == null){
            // Created lazily, so reading before any registration sees null and returns false.
            revReportMap = new HashMap<>();
        }
        // Nothing in this class removes an entry, so once a type is registered it keeps reporting
        // for the rest of the process.
        revReportMap.put(adType.getName(), true);
    }

    /**
     * Returns true only for a type registered by name. Types with the same getName() share one
     * entry. adType is read only when the map has entries.
     */
    public static boolean getRevenueReportByAdType(Yodo1Mas.AdType adType) {
        boolean revenueReport = false;
        if (revReportMap == null || revReportMap.size() == 0) {
            revenueReport = false;
        }else {
            if (revReportMap.containsKey(adType.getName())) {
                // Boolean.TRUE.equals gives false for a missing or null value instead of throwing
                // while unboxing.
                revenueReport = Boolean.TRUE.equals(revReportMap.get(adType.getName()));
            }else {
                revenueReport = false;
            }
        }
        return revenueReport;
    }

    /**
     * name is the string sent as adResult.
     */
    public enum AdResult {
        SUCCESS("success"),
        FAIL("fail");

        /**
         * The constructor stores the text used as the value of the adResult property.
         */
        AdResult(String name) {
            this.name = name;
        }

        public final String name;
    }
}
