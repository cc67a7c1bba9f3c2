/*
 * Keeps the latest ad config and the time it was recorded, and on each checkTheNewAdConfig call
 * refetches it once more than four hours have passed and the device is online. The fetched body
 * and the stored one are compared after dropping update_at and test_mode. A difference resets all
 * ads on the UI thread, or, while a full-screen ad shows, sets a flag so that
 * resetAdsAfterAdShowEnd applies it later. Nothing is checked until saveAdConfig has recorded a
 * time. Two volatile flags track a request in flight and a pending reset.
 */
package com.drateno.mas.helper;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.banner.Yodo1MasBannerHelper;
import com.drateno.mas.network.Yodo1MasNetwork;
import com.drateno.mas.utils.Yodo1MasUtils;

public class Yodo1MasAdConfigCheckHelper {

    private final static String TAG = "AdConfigCheckHelper";

    /**
     * 4 × 60 × 60 × 1000 = 14,400,000 ms, that is four hours between refetches.
     */
    private final static long INTERVAL_TIME = 4 * 60 * 60 * 1000L;

    private static Yodo1MasAdConfigCheckHelper helper = null;

    /**
     * Double-checked lazy creation, locking on Yodo1MasHelper.class.
     */
    public static Yodo1MasAdConfigCheckHelper getInstance() {
        if (helper == null) {
            synchronized (Yodo1MasHelper.class) {
                if (helper == null) {
                    helper = new Yodo1MasAdConfigCheckHelper();
                }
            }
        }
        return helper;
    }

    private Yodo1MasAdConfigCheckHelper() {
    }

    /**
     * Holds the raw response body, not the stripped form used for comparison.
     */
    private String latestAdConfig;
    /**
     * Epoch milliseconds of the last save or check attempt. 0 means nothing was saved, which
     * blocks all checks.
     */
    private long latestTime = 0L;
    /**
     * Set just before a request and cleared in both callbacks, so a second check during a fetch
     * returns early.
     */
    private volatile boolean isGettingAdConfig = false;
    private volatile boolean isWaitingForReset = false;

    /**
     * A null activity counts as offline.
     */
    private boolean isNetworkConnected(Activity act) {
        if (act == null) {
            return false;
        }
        ConnectivityManager connectivity = (ConnectivityManager) act
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = connectivity.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Returns null for empty or non-object input, logging parse errors. Two configs differing only
     * in update_at or test_mode produce the same string and so count as unchanged.
     */
    private String formatAdConfig(String adConfig) {
        if (TextUtils.isEmpty(adConfig)) {
            return null;
        }
        try {
            JsonObject json = JsonParser.parseString(adConfig).getAsJsonObject();
            if (json.has("update_at")) {
                json.remove("update_at");
            }
            if (json.has("test_mode")) {
                json.remove("test_mode");
            }
            return json.toString();
        } catch (Exception e) {
            Yodo1MasLog.d(TAG, "formatAdConfig: error: " + e.getMessage());
        }
        return null;
    }

    /**
     * The pending flag is cleared first, then banners and adapters are reset, and only then is the
     * config re-applied with the manifest debug flags.
     */
    private void resetAds(@NonNull Activity act, String adConfig) {
        Yodo1MasLog.d(TAG, "resetAds: ");
        isWaitingForReset = false;
        Yodo1MasBannerHelper.getInstance().resetAllYodo1MasBannerAdView(act, true);
        Yodo1MasBannerHelper.getInstance().setKeepCheckingV2(true);
        Yodo1MasHelper.getInstance().resetAllAdsAdapters();
        boolean isDebug = Yodo1MasUtils.getMetaData(act, "com.drateno.mas.DEBUG", false);
        boolean configDebug = Yodo1MasUtils.getMetaData(act, "com.drateno.mas.Config", false);
        String packageName = Yodo1MasHelper.getInstance().getPackageName(act);
        Yodo1MasHelper.getInstance().dealWithGetAdConfigResponse(act,
                adConfig,
                isDebug,
                configDebug,
                null,
                packageName);
    }

    /**
     * The `isWaitingForReset` flag is marked as true when there is ads full screen showing, and
     * needs to check whether is waiting for reset.
     */
    public boolean isWaitingForReset() {
        return isWaitingForReset;
    }

    /**
     * An empty config is ignored, keeping the previous config and time.
     */
    public void saveAdConfig(String adConfig) {
        if (TextUtils.isEmpty(adConfig)) {
            return;
        }
        latestAdConfig = adConfig;
        latestTime = System.currentTimeMillis();
        Yodo1MasLog.d(TAG, "saveAdConfig: latestAdConfigTime : " + latestTime);
    }

    /**
     * Saved at time T, a call at T+3h does nothing, while a call at T+4h+1ms starts a fetch if the
     * device is connected.
     */
    public void checkTheNewAdConfig(@NonNull Activity act, String pkgName) {

        if (isGettingAdConfig) {
            Yodo1MasLog.d(TAG, "dealWithCheckNewAdConfig: current is doing get ad config no need do it again");
            return;
        }

        if (!isGettingAdConfig
                && latestTime != 0L
                && (System.currentTimeMillis() - latestTime) > INTERVAL_TIME
                && isNetworkConnected(act)) {

            String version = Yodo1MasHelper.getInstance().getSdkVersion();
            String appVersion = Yodo1MasHelper.getInstance().getAppVersion(act);
            String appKey = Yodo1MasHelper.getInstance().getAppkey();
            String gaid = Yodo1MasHelper.getInstance().getGaid();
            String androidId = Yodo1MasHelper.getInstance().getAndroidId();
            // Stamped before validation, so a missing version or key still postpones the next
            // attempt by a full interval.
            latestTime = System.currentTimeMillis();
            if (TextUtils.isEmpty(version) || TextUtils.isEmpty(appVersion) || TextUtils.isEmpty(appKey)) {
                Yodo1MasLog.d(TAG, "checkTheNewAdConfig: something is wrong and can not get ad config, sdkVersion:"+version+" appVersion:"+appVersion+" appKey:"+appKey);
                return;
            }
            isGettingAdConfig = true;
            getAdConfig(act, appKey, version, appVersion, gaid, androidId);
        }
    }

    public void getAdConfig(@NonNull Activity activity,
                            String appKey,
                            String version,
                            String appVersion,
                            String gaid,
                            String androidId) {
        // With the DEBUG meta-data set, no request is sent.
        boolean isDebug = Yodo1MasUtils.getMetaData(activity, "com.drateno.mas.DEBUG", false);
        StringBuilder urlSb = new StringBuilder();
        if (isDebug) {
            Yodo1MasLog.d(TAG, "getAdConfig: current is debug no need do the update action");
            return;
        }

        Yodo1MasLog.d(TAG, "start get ad config...");
        // The request URL is INIT_URL directly followed by the app key.
        urlSb.append(Yodo1MasNetwork.INIT_URL);
        urlSb.append(appKey);
        Yodo1MasNetwork.getInstance().POST(urlSb.toString(), Yodo1MasHelper.getInstance().getRequestPostJson(activity), Yodo1MasHelper.getInstance().getRequestHeaders(), new Yodo1MasNetwork.ResultCallback() {
            @Override
            public void onSuccess(String body, int responseCode, String message) {
                Yodo1MasLog.d(TAG, "onResponse - code:" + responseCode);
                // Cleared before the response is examined, so any status code lets the next check
                // run.
                isGettingAdConfig = false;
                if (responseCode == 200) {
                    Yodo1MasLog.d(TAG, "onResponse: getAdConfig successed");
                    if (!TextUtils.isEmpty(body)) {
                        String newConfig = formatAdConfig(body);
                        String oldConfig = formatAdConfig(latestAdConfig);
                        // A reset happens only if the stored and the new config both parse and
                        // differ. A body that is no JSON object keeps the stored config.
                        if (oldConfig != null && newConfig != null && !oldConfig.equals(newConfig)) {
                            // The stored body is replaced so that a deferred reset uses the new
                            // config. latestTime was already stamped when the check began.
                            latestAdConfig = body;
                            boolean isShowing = Yodo1MasHelper.getInstance().isFullScreenAdShowing();
                            if (isShowing) {
                                // isWaitingForReset now reports true until resetAds clears it.
                                isWaitingForReset = true;
                                Yodo1MasLog.d(TAG, "There is an ad showing, mark it and waiting for the ad to close");
                            } else {
                                // Applied on the main thread, as the first config is.
                                activity.runOnUiThread(() -> resetAds(activity, body));
                            }
                        } else {
                            Yodo1MasLog.d(TAG, "The content of ad config has not changed, no need to reset the Ads");
                        }
                    } else {
                        Yodo1MasLog.d(TAG, "getAdConfig failed (Error Code: -100501,body is null");
                    }
                } else {
                    Yodo1MasLog.d(TAG, "getAdConfig failed (Error Code: -100501" + ", response code:" + responseCode + " response message:" + message +")");
                }
            }

            @Override
            public void onError(Exception e) {
                // Cleared on failure too, so the next interval-based check can retry.
                isGettingAdConfig = false;
                Yodo1MasLog.d(TAG, "onFailure: getAdConfig failed (Error Code: " + -100000 + ", " + e.getMessage());
            }
        });
    }

    /**
     * Executes the reset action with the latest saved ad config.
     *
     * @param act The activity context
     */
    public void resetAdsAfterAdShowEnd(@NonNull Activity act) {
        // Runs on the calling thread with latestAdConfig, which a changed response has already
        // replaced.
        Yodo1MasLog.d(TAG, "resetAdsAfterAdShowEnd: ");
        resetAds(act, latestAdConfig);
    }
}
