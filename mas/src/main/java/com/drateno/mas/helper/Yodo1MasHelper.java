/*
 * A process-wide singleton that owns the SDK's init state, the live adapter table, and the
 * privacy, id and lifecycle plumbing. initMas starts a chain that posts back to the main thread at
 * each hop: settings fetch, checkRegion, checkPrivacy, checkUMP, requestAdConfig, and then
 * dealWithGetAdConfigResponse or initFailed, with trackSdkInit after either. The init and
 * initializing flags gate re-entry. The adapters map and timesSettings are filled from the config
 * and read by the getters, the privacy setters and the lifecycle callbacks. resetAllAdsAdapters
 * empties them so a later config can be applied again.
 */
package com.drateno.mas.helper;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.analytics.Yodo1MasDataAnalytics;
import com.drateno.mas.analytics.model.Yodo1MasSdkInitInfo;
import com.drateno.mas.banner.Yodo1MasBannerHelper;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.gplibrary.BuildConfig;
import com.drateno.mas.gplibrary.utils.Yodo1MasGmsUtil;
import com.drateno.mas.helper.model.TestModeUtil;
import com.drateno.mas.helper.model.Yodo1MasAdBuildConfig;
import com.drateno.mas.helper.model.Yodo1MasAdTimesSetting;
import com.drateno.mas.helper.model.Yodo1MasInitData;
import com.drateno.mas.helper.model.Yodo1MasInitMediationInfo;
import com.drateno.mas.helper.model.Yodo1MasInitNetworkInfo;
import com.drateno.mas.helper.model.Yodo1MasNetworkAdvert;
import com.drateno.mas.helper.model.Yodo1MasNetworkMediation;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.helper.model.Yodo1MasNetworkWaterfall;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.network.Yodo1MasNetwork;
import com.drateno.mas.reportad.Yodo1MasAdReportHelper;
import com.drateno.mas.ump.Yodo1MasUMPHelper;
import com.drateno.mas.ump.util.Yodo1MasUmpUtil;
import com.drateno.mas.utils.Yodo1MasSettingConfigUtil;
import com.drateno.mas.utils.Yodo1MasTrackCustomSDKUtil;
import com.drateno.mas.utils.Yodo1MasUtils;
import com.google.gson.Gson;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The SDK's hub. initMas runs region, the age dialog and UMP consent, then asks the config server
 * for the app key's config, creates and starts the network adapters it names, gives them their ad
 * ids and sends the "action_sdk_initialized" local broadcast that waiting ad loads listen for.
 */
public class Yodo1MasHelper {

    private static final String TAG = "[Yodo1MasHelper]";
    public static final String ACTION_SDK_INITIALIZED = "action_sdk_initialized";
    /**
     * Name of the private SharedPreferences file handed out by getSharedPreferences.
     */
    private static final String PREFERENCES_NAME = "drateno_mas";
    /**
     * Users younger than this are age restricted (COPPA).
     */
    private static final int COPPA_AGE_LIMIT = 13;

    /**
     * Created eagerly; the constructor is private, so this is the only instance.
     */
    private static final Yodo1MasHelper instance = new Yodo1MasHelper();

    public static Yodo1MasHelper getInstance() {
        return instance;
    }

    /**
     * Steps that follow a network, region or consent callback are posted here, so state changes
     * and listener calls run on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Network adapters keyed by advert code, in config order.
     */
    private final Map<String, Yodo1MasAdapterBase> adapters = new LinkedHashMap<>();
    /**
     * Holds the times_setting of each ad type from the last applied config; a type without one has
     * no entry, and getAdTimesSetting then returns null.
     */
    private final Map<Yodo1Mas.AdType, Yodo1MasAdTimesSetting> timesSettings = new HashMap<>();

    private Application application;
    private Activity currentActivity;
    private String appKey;
    private String sessionId;
    private String gaid;
    private String userIdentifier;
    /**
     * Set true only at the end of a successful config apply and cleared by resetAllAdsAdapters;
     * volatile, so readers on other threads see the latest value.
     */
    private volatile boolean init;
    /**
     * True from initMas until success or initFailed; while it is true, a second initMas returns
     * early.
     */
    private boolean initializing;
    private boolean testMode;
    private boolean testDevice;
    private boolean fullScreenAdShowing;
    /**
     * Count of activities started but not yet stopped; together with inBackground it detects a
     * return to the foreground.
     */
    private int startedActivities;
    private boolean inBackground;
    /**
     * Starts as a builder default and is never null, because setAdBuildConfig ignores null.
     */
    private Yodo1MasAdBuildConfig adBuildConfig = new Yodo1MasAdBuildConfig.Builder().build();
    private Yodo1Mas.AppStatusListener appStatusListener;

    private Yodo1MasHelper() {
    }

    /********************************** Init **********************************/

    public void initMas(@NonNull Activity activity, @NonNull String appKey, @Nullable Yodo1Mas.InitListener listener) {
        // A repeat call made while init is running is dropped without any callback. After success,
        // the listener hears success at once and no new session starts.
        if (init || initializing) {
            Yodo1MasLog.d(TAG, "initMas: already " + (init ? "initialized" : "initializing"));
            if (init && listener != null) {
                listener.onMasInitSuccessful();
            }
            return;
        }
        // Set before any async work begins, so a call made during the chain hits the guard above.
        initializing = true;
        this.appKey = appKey;
        this.currentActivity = activity;
        // The lifecycle callbacks are registered once per Application; a later call with an
        // activity of the same Application keeps the existing counter.
        if (application != activity.getApplication()) {
            application = activity.getApplication();
            application.registerActivityLifecycleCallbacks(lifecycleCallbacks);
            // An activity already on screen (an init after its start) counts as started.
            View decor = activity.getWindow().peekDecorView();
            startedActivities = decor != null && decor.isShown() ? 1 : 0;
        }
        // A fresh id for each init attempt; it tags the analytics events and the X-Session-Id
        // header.
        sessionId = UUID.randomUUID().toString();
        final long startTime = System.currentTimeMillis();
        // The advertising id is read on a background thread; until that thread sets it, getGaid
        // and the config request body see null.
        new Thread(() -> gaid = Yodo1MasGmsUtil.getAdvertisingId(application)).start();

        Yodo1MasDataAnalytics.initWithAppKey(activity, appKey);
        // Settings are fetched first, but the chain moves on to checkRegion whether the fetch
        // succeeds or fails. Only a 200 answer is stored and has its blacklist applied.
        Yodo1MasNetwork.getInstance().GET(Yodo1MasNetwork.GET_SETTING_URL + appKey, new Yodo1MasNetwork.ResultCallback() {
            @Override
            public void onSuccess(String response, int code, String message) {
                if (code == 200) {
                    Yodo1MasSettingConfigUtil.saveSetting(application, response);
                    Yodo1MasDataAnalytics.updateBlackList(Yodo1MasSettingConfigUtil.getTDConfigBlackListOnServer(application));
                }
                mainHandler.post(() -> checkRegion(activity, listener, startTime));
            }

            @Override
            public void onError(Exception error) {
                Yodo1MasLog.d(TAG, "get setting failed: " + error.getMessage());
                mainHandler.post(() -> checkRegion(activity, listener, startTime));
            }
        });
    }

    /**
     * The region helper gives no answer while it holds a region found earlier, so a result this
     * process already has is used as it is.
     */
    private void checkRegion(Activity activity, Yodo1Mas.InitListener listener, long startTime) {
        if (!TextUtils.isEmpty(Yodo1MasRegionDetailHelper.getInstance().getRegionDetail().result)) {
            checkPrivacy(activity, listener, startTime);
            return;
        }
        // The callback's result and error are not inspected; whatever comes back, the chain moves
        // on to privacy.
        Yodo1MasRegionDetailHelper.getInstance().init(application, sessionId,
                (result, errorCode, message) -> mainHandler.post(() -> checkPrivacy(activity, listener, startTime)));
    }

    /**
     * The age dialog (when the build config enables it and no age is known), then UMP consent.
     */
    private void checkPrivacy(Activity activity, Yodo1Mas.InitListener listener, long startTime) {
        // An age of 0 or below counts as unknown, so it shows the dialog when the build config
        // enables it; for example, a stored age of 20 skips straight to UMP.
        final boolean showAgePop = adBuildConfig.isEnableUserPrivacyDialog() && getUserAge() <= 0;
        if (!showAgePop) {
            checkUMP(activity, listener, startTime, false);
            return;
        }
        Yodo1MasPrivacyDialogHelper.getInstance().showPrivacyDialog(activity, getUserAge(),
                adBuildConfig.getUserAgreementUrl(), adBuildConfig.getPrivacyPolicyUrl(),
                adBuildConfig.getUserPrivacyConfig(), age -> {
                    Yodo1MasPrivacy.getInstance().setUserAge(age);
                    // Below 13 means restricted: age 12 gives true and age 13 gives false. In a
                    // first init the adapters map is still empty here, so only the stored flag
                    // changes.
                    setCOPPA(age < COPPA_AGE_LIMIT);
                    checkUMP(activity, listener, startTime, true);
                });
    }

    private void checkUMP(Activity activity, Yodo1Mas.InitListener listener, long startTime, boolean showAgePop) {
        // umpError does not stop init; shownFormAvailable travels on as showUMPPop for the sdkInit
        // event.
        Yodo1MasUMPHelper.getInstance().checkUMPGDPRPrivacy(activity, (umpError, shownFormAvailable) -> {
            Yodo1MasPrivacy privacy = Yodo1MasPrivacy.getInstance();
            // The privacy event is timed from the start of initMas, so it covers the settings,
            // region, dialog and UMP steps.
            Yodo1MasDataAnalytics.trackPrivacy(adBuildConfig.isEnableUserPrivacyDialog(),
                    privacy.getGDPRUserConsentString(), privacy.getCOPPAAgeRestrictedString(), privacy.getCCPADoNotSellString(),
                    isGDPRUserConsent(), isCOPPAAgeRestricted(), isCCPADoNotSell(), sessionId,
                    System.currentTimeMillis() - startTime, adBuildConfig.getPrivacyPolicyUrl(),
                    adBuildConfig.getUserAgreementUrl(), Yodo1MasUmpUtil.getUmpLocalValue());
            mainHandler.post(() -> requestAdConfig(activity, listener, startTime, showAgePop, shownFormAvailable));
        }, sessionId);
    }

    private void requestAdConfig(Activity activity, Yodo1Mas.InitListener listener, long startTime,
                                 boolean showAgePop, boolean showUMPPop) {
        // requestTime times only this POST for trackAdInit, while startTime measures the whole
        // chain for trackSdkInit.
        final long requestTime = System.currentTimeMillis();
        Yodo1MasNetwork.getInstance().POST(Yodo1MasNetwork.INIT_URL + appKey, getRequestPostJson(activity), getRequestHeaders(), new Yodo1MasNetwork.ResultCallback() {
            @Override
            public void onSuccess(String response, int code, String message) {
                // Every response that reaches onSuccess is tracked as a successful request with
                // its HTTP code and message; dealWithGetAdConfigResponse then decides whether the
                // body is usable.
                Yodo1MasDataAnalytics.trackAdInit(true, code, message, System.currentTimeMillis() - requestTime,
                        null, false, "v1", sessionId);
                mainHandler.post(() -> {
                    // These manifest meta-data flags only decide whether the raw config is logged.
                    boolean isDebug = Yodo1MasUtils.getMetaData(activity, "com.drateno.mas.DEBUG", false);
                    boolean configDebug = Yodo1MasUtils.getMetaData(activity, "com.drateno.mas.Config", false);
                    dealWithGetAdConfigResponse(activity, response, isDebug, configDebug, listener, getPackageName(activity));
                    // Runs after the config has been applied, so the event's result reflects the
                    // init flag it has just set.
                    trackSdkInit(startTime, showAgePop, showUMPPop);
                });
            }

            @Override
            public void onError(Exception error) {
                // -100000 marks a failed request, both in the tracked event and in the error given
                // to the listener.
                Yodo1MasDataAnalytics.trackAdInit(false, -100000, error.getMessage(), System.currentTimeMillis() - requestTime,
                        null, false, "v1", sessionId);
                mainHandler.post(() -> {
                    initFailed(listener, new Yodo1MasError(-100000, "Failed to get the ad config: " + error.getMessage()));
                    trackSdkInit(startTime, showAgePop, showUMPPop);
                });
            }
        });
    }

    private void trackSdkInit(long startTime, boolean showAgePop, boolean showUMPPop) {
        Yodo1MasSdkInitInfo info = new Yodo1MasSdkInitInfo();
        info.sessionId = sessionId;
        info.apiVersion = "v1";
        info.duration = System.currentTimeMillis() - startTime;
        // Reads init at call time, so it must run after dealWithGetAdConfigResponse or initFailed
        // has settled it.
        info.result = init ? Yodo1MasDataAnalytics.AdResult.SUCCESS.name : Yodo1MasDataAnalytics.AdResult.FAIL.name;
        info.showAgePop = showAgePop;
        info.showUMPPop = showUMPPop;
        // Always false on this path, because the config is always requested from the server here.
        info.adInitFromCache = false;
        Yodo1MasDataAnalytics.trackSdkInit(info);
    }

    private void initFailed(Yodo1Mas.InitListener listener, Yodo1MasError error) {
        // Clearing initializing lets the app call initMas again, while init stays false.
        initializing = false;
        Yodo1MasLog.e(TAG, "init failed: " + error.getMessage());
        Yodo1MasDataAnalytics.trackSdkInitCallback(sessionId, 0, Yodo1MasDataAnalytics.AdResult.FAIL.name, error.getCode(), error.getMessage());
        if (listener != null) {
            listener.onMasInitFailed(error);
        }
    }

    /**
     * Applies a config body from the config server: parse, test mode, keep it for the config
     * check, start the adapters it names and give them their ad ids. A non-200 answer's body or
     * bad JSON fails the init.
     */
    public void dealWithGetAdConfigResponse(@NonNull Activity activity, String adConfig, boolean isDebug, boolean configDebug,
                                            @Nullable Yodo1Mas.InitListener listener, String packageName) {
        if (isDebug || configDebug) {
            Yodo1MasLog.d(TAG, packageName + " ad config: " + adConfig);
        }
        Yodo1MasInitData data;
        try {
            // Gson may throw on malformed JSON or return null for an empty body; both cases end up
            // in the single null check below.
            data = new Gson().fromJson(adConfig, Yodo1MasInitData.class);
        } catch (Exception e) {
            data = null;
        }
        // Both top-level sections are required; for example, a body of {} parses into an object
        // with null sections and fails here with -100501.
        if (data == null || data.init_config == null || data.ad_network_config == null) {
            initFailed(listener, new Yodo1MasError(-100501, "The ad config is not valid: " + adConfig));
            return;
        }
        // The flags below are read from what dealWithTestModel returns, not from the raw parse.
        data = TestModeUtil.dealWithTestModel(data);
        // A null value, or any value other than 1, counts as off.
        testMode = data.test_mode != null && data.test_mode == 1;
        testDevice = data.test_device != null && data.test_device == 1;
        // The raw response string, not the parsed object, is what gets stored.
        Yodo1MasAdConfigCheckHelper.getInstance().saveAdConfig(adConfig);

        final long networkInitStart = System.currentTimeMillis();
        // Adapter callbacks can arrive on other threads, hence the lock below. Entries are keyed
        // by network name, so a repeated callback for a network overwrites its entry instead of
        // adding one.
        final HashMap<String, JSONObject> networkResults = new HashMap<>();
        Yodo1MasAdapterBase.InitCallback callback = new Yodo1MasAdapterBase.InitCallback() {
            @Override
            public void onAdapterInitSuccessful(@NonNull String network) {
                onNetworkInit(network, null);
            }

            @Override
            public void onAdapterInitFailed(@NonNull String network, @NonNull Yodo1MasError error) {
                onNetworkInit(network, error);
            }

            private void onNetworkInit(String network, Yodo1MasError error) {
                JSONObject result = new JSONObject();
                try {
                    result.put("name", network);
                    result.put("result", error == null ? "success" : "fail");
                    if (error != null) {
                        result.put("errorMessage", error.getMessage());
                    }
                } catch (JSONException ignore) {
                }
                synchronized (networkResults) {
                    networkResults.put(network, result);
                    // The aggregate event fires when the number of distinct reporting networks
                    // reaches the adapter count; for example, with 3 adapters it fires on the
                    // third distinct network's callback.
                    if (networkResults.size() == adapters.size()) {
                        Yodo1MasDataAnalytics.trackAdNetworkInit(System.currentTimeMillis() - networkInitStart, networkResults, sessionId);
                    }
                }
            }
        };
        // The area's table of adapter classes by advert code.
        Map<String, String> networks = Yodo1MasUtils.isAreaGP(activity)
                ? Yodo1MasTrackCustomSDKUtil.getGPFullNetworks() : Yodo1MasTrackCustomSDKUtil.getCNFullNetworks();
        // Mediation entries are created before plain networks. createAdapter skips names already
        // present, so on a duplicate name the mediation's config is kept, and mediations come
        // first in the map's iteration order.
        if (data.init_config.mediation_list != null) {
            for (Yodo1MasInitMediationInfo info : data.init_config.mediation_list) {
                createAdapter(networks, new Yodo1MasAdapterBase.Config(info.name, info.app_id, info.app_key, info.amazon));
            }
        }
        if (data.init_config.ad_network_list != null) {
            for (Yodo1MasInitNetworkInfo info : data.init_config.ad_network_list) {
                createAdapter(networks, new Yodo1MasAdapterBase.Config(info.ad_network_name, info.ad_network_app_id, info.ad_network_app_key, null));
            }
        }
        // Ad ids are attached only after every adapter exists, because addAdIds looks adapters up
        // by name and skips names it cannot find.
        addAdIds(data.ad_network_config.reward, Yodo1Mas.AdType.Reward);
        addAdIds(data.ad_network_config.interstitial, Yodo1Mas.AdType.Interstitial);
        addAdIds(data.ad_network_config.banner, Yodo1Mas.AdType.Banner);
        addAdIds(data.ad_network_config.nativeads, Yodo1Mas.AdType.Native);
        addAdIds(data.ad_network_config.rewardinter, Yodo1Mas.AdType.RewardedInterstitial);
        addAdIds(data.ad_network_config.openads, Yodo1Mas.AdType.AppOpen);
        // Every adapter gets the same shared callback. Their results arrive asynchronously and do
        // not hold back init = true below.
        for (Yodo1MasAdapterBase adapter : adapters.values()) {
            adapter.initSDK(activity, adapter.initConfig, callback);
        }

        // The flags flip before the broadcast, so receivers that check isInit already see true.
        init = true;
        initializing = false;
        LocalBroadcastManager.getInstance(activity).sendBroadcast(new Intent(ACTION_SDK_INITIALIZED));
        Yodo1MasDataAnalytics.trackSdkInitCallback(sessionId, 0, Yodo1MasDataAnalytics.AdResult.SUCCESS.name, 0, null);
        Yodo1MasTrackCustomSDKUtil.trackCustomSDKNetworks(activity);
        Yodo1MasAdReportHelper.getInstance().retrySendReport();
        // Restarts the banner helper's load check when it reports that it is still checking.
        if (Yodo1MasBannerHelper.getInstance().isKeepCheckingV2()) {
            Yodo1MasBannerHelper.getInstance().checkingLoadBannerAd();
        }
        if (listener != null) {
            listener.onMasInitSuccessful();
        }
    }

    /**
     * Finds the adapter class of a network by its advert code in the area's network table.
     */
    private void createAdapter(Map<String, String> networks, Yodo1MasAdapterBase.Config config) {
        // The table maps an advert code to a simple class name, which is resolved under the
        // mediation package; for example, an entry Foo becomes com.drateno.mas.mediation.Foo.
        String className = networks.get(config.name);
        // Also returns when the name is already in the map, so the first config seen for a name is
        // the one kept.
        if (className == null || adapters.containsKey(config.name)) {
            Yodo1MasLog.d(TAG, "no adapter for network: " + config.name);
            return;
        }
        try {
            // The class is loaded by reflection, so a network whose class is absent or lacks a
            // public no-arg constructor is caught below and skipped.
            Yodo1MasAdapterBase adapter = (Yodo1MasAdapterBase) Class.forName("com.drateno.mas.mediation." + className)
                    .getConstructor().newInstance();
            // The config stays on the adapter so that initSDK can later be called with
            // adapter.initConfig.
            adapter.initConfig = config;
            adapter.mediationName = config.name;
            adapters.put(config.name, adapter);
        } catch (Exception e) {
            Yodo1MasLog.d(TAG, "the adapter of " + config.name + " is not integrated: " + e);
        }
    }

    private void addAdIds(@Nullable Yodo1MasNetworkAdvert advert, Yodo1Mas.AdType adType) {
        if (advert == null) {
            return;
        }
        // A null times_setting leaves any earlier entry for this type in place.
        if (advert.times_setting != null) {
            timesSettings.put(adType, advert.times_setting);
        }
        if (advert.mediation_list != null) {
            for (Yodo1MasNetworkMediation mediation : advert.mediation_list) {
                // Mediation units are matched by the mediation's own name and skipped when no
                // adapter of that name was created.
                Yodo1MasAdapterBase adapter = adapters.get(mediation.name);
                if (adapter != null) {
                    adIdsOf(adapter, adType).add(new Yodo1MasAdapterBase.AdId(mediation.name, mediation.unit_id, mediation.amazon));
                }
            }
        }
        if (advert.fallback_waterfall != null) {
            for (Yodo1MasNetworkWaterfall waterfall : advert.fallback_waterfall) {
                Yodo1MasAdapterBase adapter = adapters.get(waterfall.network);
                // A waterfall entry needs both a created adapter and a placement list; otherwise
                // it is skipped.
                if (adapter == null || waterfall.placements == null) {
                    continue;
                }
                // Only native ads copy the advert's size onto the adapter, so the last native
                // waterfall that names an adapter sets its size.
                if (adType == Yodo1Mas.AdType.Native) {
                    adapter.nativeAdSize = advert.size;
                }
                for (Yodo1MasNetworkPlacement placement : waterfall.placements) {
                    // Each placement becomes one AdId that keeps the placement object itself; ids
                    // are appended in config order, after any mediation units.
                    adIdsOf(adapter, adType).add(new Yodo1MasAdapterBase.AdId(waterfall.network, placement.network_code, placement));
                }
            }
        }
    }

    /**
     * Maps an ad type to the adapter's own list, which callers add to in place. Any type not
     * listed, AppOpen included, maps to appOpenAdIds.
     */
    private static List<Yodo1MasAdapterBase.AdId> adIdsOf(Yodo1MasAdapterBase adapter, Yodo1Mas.AdType adType) {
        switch (adType) {
            case Reward:
                return adapter.rewardAdIds;
            case Interstitial:
                return adapter.interstitialAdIds;
            case Banner:
                return adapter.bannerAdIds;
            case Native:
                return adapter.nativeAdIds;
            case RewardedInterstitial:
                return adapter.rewardedInterstitialAdIds;
            default:
                return adapter.appOpenAdIds;
        }
    }

    /**
     * Drops every adapter and its ids before a new config is applied.
     */
    public void resetAllAdsAdapters() {
        // Each adapter drops its own ads before the map is cleared. init goes false, so isInit
        // reports not ready until the next config is applied; initializing and the lifecycle
        // registration are left untouched.
        for (Yodo1MasAdapterBase adapter : adapters.values()) {
            adapter.resetAds();
        }
        adapters.clear();
        timesSettings.clear();
        init = false;
    }

    /**
     * Builds the body of the config request. A JSONException only logs it, and the keys put so far
     * are still returned. A null gaid or android_id makes put remove that key, so it is simply
     * absent.
     */
    public String getRequestPostJson(Activity activity) {
        JSONObject json = new JSONObject();
        try {
            json.put("sdk_version", getSdkVersion());
            json.put("sdk_type", Yodo1MasUtils.getSdkType(activity));
            json.put("bundle_id", getPackageName(activity));
            json.put("app_version", getAppVersion(activity));
            json.put("os", "Android");
            json.put("os_version", Build.VERSION.RELEASE);
            json.put("device_model", Build.MODEL);
            // The country comes from the device locale, not from the region lookup.
            json.put("country", Locale.getDefault().getCountry());
            json.put("gaid", getGaid());
            json.put("android_id", getAndroidId());
            json.put("gdpr", isGDPRUserConsent());
            json.put("coppa", isCOPPAAgeRestricted());
            json.put("ccpa", isCCPADoNotSell());
        } catch (JSONException e) {
            Yodo1MasLog.e(TAG, "getRequestPostJson: " + e.getMessage());
        }
        return json.toString();
    }

    public HashMap<String, String> getRequestHeaders() {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-Sdk-Version", getSdkVersion());
        // Sent as empty before initMas has created a session id.
        headers.put("X-Session-Id", sessionId == null ? "" : sessionId);
        return headers;
    }

    /********************************** State **********************************/

    public boolean isInit() {
        return init;
    }

    public Application getApplication() {
        return application;
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public void updateFullScreenAdState(Activity activity, boolean showing) {
        // A pending config reset is applied only when showing turns false and an activity is
        // given.
        fullScreenAdShowing = showing;
        // A config change found while the ad was up is applied once it ends.
        if (!showing && activity != null && Yodo1MasAdConfigCheckHelper.getInstance().isWaitingForReset()) {
            Yodo1MasAdConfigCheckHelper.getInstance().resetAdsAfterAdShowEnd(activity);
        }
    }

    public boolean isFullScreenAdShowing() {
        return fullScreenAdShowing;
    }

    public SharedPreferences getSharedPreferences(Context context) {
        return context.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    public Yodo1MasAdapterBase getAdapter(@Nullable String networkName) {
        return networkName == null ? null : adapters.get(networkName);
    }

    public List<Yodo1MasAdapterBase> getAdaptersForReward() {
        return adaptersFor(Yodo1Mas.AdType.Reward);
    }

    public List<Yodo1MasAdapterBase> getAdaptersForInterstitial() {
        return adaptersFor(Yodo1Mas.AdType.Interstitial);
    }

    public List<Yodo1MasAdapterBase> getAdaptersForRewardedInterstitial() {
        return adaptersFor(Yodo1Mas.AdType.RewardedInterstitial);
    }

    public List<Yodo1MasAdapterBase> getAdaptersForBanner() {
        return adaptersFor(Yodo1Mas.AdType.Banner);
    }

    public List<Yodo1MasAdapterBase> getAdaptersForAppOpenAd() {
        return adaptersFor(Yodo1Mas.AdType.AppOpen);
    }

    public List<Yodo1MasAdapterBase> getAdaptersForNative() {
        return adaptersFor(Yodo1Mas.AdType.Native);
    }

    /**
     * The adapters that hold ad ids of the type.
     */
    private List<Yodo1MasAdapterBase> adaptersFor(Yodo1Mas.AdType adType) {
        List<Yodo1MasAdapterBase> list = new ArrayList<>();
        for (Yodo1MasAdapterBase adapter : adapters.values()) {
            if (!adIdsOf(adapter, adType).isEmpty()) {
                list.add(adapter);
            }
        }
        return list;
    }

    public Yodo1MasAdTimesSetting getAdTimesSetting(Yodo1Mas.AdType adType) {
        return timesSettings.get(adType);
    }

    public void setAdBuildConfig(Yodo1MasAdBuildConfig config) {
        // The config is read when checkPrivacy runs, so a change made after that step misses the
        // dialog of an init already past it.
        if (config != null) {
            adBuildConfig = config;
        }
    }

    public Yodo1MasAdBuildConfig getAdBuildConfig() {
        return adBuildConfig;
    }

    public void setAppStatusListener(Yodo1Mas.AppStatusListener listener) {
        appStatusListener = listener;
    }

    /********************************** Ids and versions **********************************/

    public String getSdkVersion() {
        return BuildConfig.MAS_VERSION_NAME;
    }

    public String getAppkey() {
        return appKey;
    }

    public String getGaid() {
        return gaid;
    }

    public String getAndroidId() {
        // Null until initMas has set the application.
        return application == null ? null : Settings.Secure.getString(application.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * The store the app is published in: Google Play outside China.
     */
    public String getStoreCode() {
        // Empty when outside that area or before initMas has set the application.
        return application != null && Yodo1MasUtils.isAreaGP(application) ? "GooglePlay" : "";
    }

    public String getAppVersion(Activity activity) {
        return Yodo1MasUtils.getAppVersion(activity);
    }

    public String getPackageName(Context context) {
        return Yodo1MasUtils.getPackageName(context);
    }

    public boolean isDebug() {
        // False before init, because there is no application to read meta-data from.
        return application != null && Yodo1MasUtils.getMetaData(application, "com.drateno.mas.DEBUG", false);
    }

    public boolean isTestMode() {
        return testMode;
    }

    public boolean isTestDevice() {
        return testDevice;
    }

    /********************************** Privacy **********************************/

    public void setGDPR(boolean consent) {
        // Each privacy setter stores the value and then pushes it to every adapter that exists at
        // the time.
        Yodo1MasPrivacy.getInstance().setGDPRUserConsent(consent);
        updatePrivacy();
    }

    public boolean isGDPRUserConsent() {
        return Yodo1MasPrivacy.getInstance().isGDPRUserConsent();
    }

    public void setCOPPA(boolean ageRestricted) {
        Yodo1MasPrivacy.getInstance().setCOPPAAgeRestricted(ageRestricted);
        updatePrivacy();
    }

    public boolean isCOPPAAgeRestricted() {
        return Yodo1MasPrivacy.getInstance().getCOPPAAgeRestricted();
    }

    public void setCCPA(boolean doNotSell) {
        Yodo1MasPrivacy.getInstance().setCCPADoNotSell(doNotSell);
        updatePrivacy();
    }

    public boolean isCCPADoNotSell() {
        return Yodo1MasPrivacy.getInstance().isCCPADoNotSell();
    }

    public int getUserAge() {
        return Yodo1MasPrivacy.getInstance().getUserAge();
    }

    /**
     * Only adapters already in the map are told; ones created later are not updated here.
     */
    private void updatePrivacy() {
        for (Yodo1MasAdapterBase adapter : adapters.values()) {
            adapter.updatePrivacy();
        }
    }

    public String getUserIdentifier() {
        return userIdentifier;
    }

    public void setUserIdentifier(String userIdentifier) {
        // Stored for later reads and pushed to the adapters that exist now; adapters created
        // afterwards are not given it here.
        this.userIdentifier = userIdentifier;
        for (Yodo1MasAdapterBase adapter : adapters.values()) {
            adapter.updateUserIdentifier(userIdentifier);
        }
    }

    /********************************** Lifecycle **********************************/

    /**
     * Forwards the activities' lifecycle to the adapters, keeps the current activity and tells the
     * app status listener when the app comes back to the foreground.
     */
    private final Application.ActivityLifecycleCallbacks lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
        @Override
        public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
            for (Yodo1MasAdapterBase adapter : adapters.values()) {
                adapter.onActivityCreate(activity, savedInstanceState);
            }
        }

        @Override
        public void onActivityStarted(@NonNull Activity activity) {
            // The post-increment means only the 0-to-1 step while marked as background counts as a
            // return. For example, the first start after every activity has stopped fires the
            // listener once, and further starts do not.
            if (startedActivities++ == 0 && inBackground) {
                inBackground = false;
                if (appStatusListener != null) {
                    appStatusListener.onApplicationEnterForeground();
                }
            }
            for (Yodo1MasAdapterBase adapter : adapters.values()) {
                adapter.onActivityStart(activity);
            }
        }

        @Override
        public void onActivityResumed(@NonNull Activity activity) {
            // The resumed activity becomes the current one, replacing the activity passed to
            // initMas as the user moves between screens.
            currentActivity = activity;
            for (Yodo1MasAdapterBase adapter : adapters.values()) {
                adapter.onActivityResume(activity);
            }
        }

        @Override
        public void onActivityPaused(@NonNull Activity activity) {
            for (Yodo1MasAdapterBase adapter : adapters.values()) {
                adapter.onActivityPause(activity);
            }
        }

        @Override
        public void onActivityStopped(@NonNull Activity activity) {
            // Clamped at zero, so a stop with no matching counted start, such as one for an
            // activity started before registration, cannot drive the count negative.
            if (--startedActivities <= 0) {
                startedActivities = 0;
                inBackground = true;
            }
            for (Yodo1MasAdapterBase adapter : adapters.values()) {
                adapter.onActivityStop(activity);
            }
        }

        @Override
        public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(@NonNull Activity activity) {
            // Cleared only when the current activity itself is destroyed, so getCurrentActivity
            // returns null until another activity resumes.
            if (activity == currentActivity) {
                currentActivity = null;
            }
            for (Yodo1MasAdapterBase adapter : adapters.values()) {
                adapter.onActivityDestroy(activity);
            }
        }
    };
}
