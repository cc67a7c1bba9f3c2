/*
 * Connects Unity game code to the Yodo1Mas ad SDK on Android. Each static entry point takes an
 * Activity and a JSON config string, parses the string with Gson into a small per-format config
 * object, and then drives the SDK on the UI thread. Callbacks for initialization, app
 * foregrounding and each ad format are built into org.json payloads. They go back through
 * UnityPlayer.UnitySendMessage to the game object and method that initMas stored, so initMas must
 * run before any event can reach Unity. Full-screen formats use SDK singletons whose listeners are
 * set again on each load. Native and banner views are cached in static maps keyed by indexId, so
 * later show, hide and destroy calls reach the same view.
 */
package com.drateno.mas;

import android.app.Activity;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.unity3d.player.UnityPlayer;
import com.drateno.mas.ad.Yodo1MasAdValue;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAd;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdListener;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdRevenueListener;
import com.drateno.mas.banner.Yodo1MasBannerAdListener;
import com.drateno.mas.banner.Yodo1MasBannerAdRevenueListener;
import com.drateno.mas.banner.Yodo1MasBannerAdSize;
import com.drateno.mas.banner.Yodo1MasBannerAdView;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.helper.model.Yodo1MasAdBuildConfig;
import com.drateno.mas.helper.model.Yodo1MasUserPrivacyConfig;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAd;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdListener;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdRevenueListener;
import com.drateno.mas.nativeads.Yodo1MasNativeAdListener;
import com.drateno.mas.nativeads.Yodo1MasNativeAdRevenueListener;
import com.drateno.mas.nativeads.Yodo1MasNativeAdView;
import com.drateno.mas.reward.Yodo1MasRewardAd;
import com.drateno.mas.reward.Yodo1MasRewardAdListener;
import com.drateno.mas.reward.Yodo1MasRewardAdRevenueListener;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAd;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdListener;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdRevenueListener;
import com.drateno.mas.utils.Yodo1MasBannerUtil;
import com.drateno.mas.utils.Yodo1MasNativeUtil;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every member is static, so a process has one Unity receiver and one cache of native and banner
 * views. That state is shared by every call and every callback below.
 */
public class UntiyYodo1Mas {
    private static final String TAG = "[UntiyYodo1Mas]";

    /**
     * Envelope kinds that tell the Unity handler what the data string holds: 0 is an
     * initialization result, 1 is an ad event and 2 is an app status event.
     */
    private static final int FLAG_INITIALIZE = 0;
    private static final int FLAG_AD_EVENT = 1;
    private static final int FLAG_APP_EVENT = 2;

    /**
     * Values of the "success" field in the initialization payload: 1 when the SDK reports success
     * and 0 when it reports failure.
     */
    private static final int EVENT_INITIALIZE_FAILURE = 0;
    private static final int EVENT_INITIALIZE_SUCCESS = 1;

    /**
     * Cache of native views keyed by indexId. loadNativeAd fills it and destroyNativeAd empties
     * it, and every other native call only looks a view up here. Only one view exists per key at a
     * time.
     */
    public static HashMap<String, Yodo1MasNativeAdView> nativeViews = new HashMap<>();
    /**
     * Cache of banner views keyed by indexId. It follows the same rules as nativeViews:
     * loadBannerAdV2 adds entries and destroyBannerAdV2 removes them.
     */
    public static HashMap<String, Yodo1MasBannerAdView> bannerViews = new HashMap<>();

    /**
     * UnitySendMessage invokes methodName on the named Unity GameObject, passing data as its
     * single string argument. The only caller is the flagged overload below, which rejects empty
     * names first.
     */
    private static void sendMessage(@NonNull String gameObject,@NonNull String methodName, @Nullable String data) {
        UnityPlayer.UnitySendMessage(gameObject, methodName, data);
    }

    /**
     * Wraps every outgoing event in one envelope so a single Unity handler can route by flag. The
     * payload is stored as a string, not as a nested object. Example: a successful init builds
     * data {"success":1,"error":""}, which is sent as
     * {"flag":0,"data":"{\"success\":1,\"error\":\"\"}"}, so Unity must parse JSON twice.
     */
    private static void sendMessage(int flag, @NonNull String gameObject,@NonNull String methodName, @Nullable String data) {
        // gameObject and methodName come from the static fields that initMas sets. Before initMas
        // they are null, and TextUtils.isEmpty(null) is true, so an event fired that early is
        // dropped without any message or log.
        if (TextUtils.isEmpty(gameObject) || TextUtils.isEmpty(methodName)) {
            return;
        }
        JSONObject json = new JSONObject();
        try {
            // Android's JSONObject.put removes the key when the value is null, so a null data
            // gives an envelope that holds only flag. A JSONException is logged, and the envelope
            // is still sent with whatever it holds.
            json.put("flag", flag);
            json.put("data", data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        sendMessage(gameObject, methodName, json.toString());
    }

    /**
     * Builds the data string for a FLAG_INITIALIZE envelope. success is EVENT_INITIALIZE_SUCCESS
     * or EVENT_INITIALIZE_FAILURE. error holds the SDK error's JSON text on failure and an empty
     * string on success. Exceptions from put are ignored, which can leave a key out.
     */
    private static String convertToInitJsonString(int success, String error) {
        JSONObject json = new JSONObject();
        try {
            json.put("success", success);
            json.put("error", error);
        } catch (JSONException ignore) {
        }
        return json.toString();
    }

    /**
     * Encodes app state for a FLAG_APP_EVENT envelope as status 1 for foreground and 2 otherwise.
     * The listener below passes true, which gives {"status":1}.
     */
    private static String convertToAppJsonString(boolean foreground) {
        JSONObject json = new JSONObject();
        try {
            json.put("status", foreground ? 1 : 2);
        } catch (JSONException ignore) {
        }
        return json.toString();
    }

    // AppStatusListener
    private static String gameObject;
    /**
     * Together with gameObject, this names the Unity receiver for every callback in the class, and
     * initMas writes both. Callbacks read the fields when they fire, not when they are registered,
     * so a later initMas redirects events even from listeners installed earlier.
     */
    private static String methodName;
    /**
     * initMas hands this single listener instance to the SDK. Its one override turns an
     * enter-foreground notice into a FLAG_APP_EVENT message.
     */
    private static final Yodo1Mas.AppStatusListener appStatusListener = new Yodo1Mas.AppStatusListener() {

        @Override
        public void onApplicationEnterForeground() {
            Yodo1MasLog.v(TAG, "appStatusListener onApplicationEnterForeground");
            // Sent through the flagged sendMessage, so it is dropped if the receiver fields are
            // still empty.
            sendMessage(FLAG_APP_EVENT, gameObject, methodName, convertToAppJsonString(true));
        }
    };

    /**
     * Stores the Unity receiver, installs the app status listener, then starts SDK initialization
     * with appKey. The outcome arrives asynchronously as a FLAG_INITIALIZE message, not as a
     * return value. Both SDK calls go through the same Yodo1Mas.getInstance() singleton.
     */
    public static void initMas(@NonNull Activity activity, @NonNull String appKey, @NonNull String gameObject, @NonNull String methodName) {
        UntiyYodo1Mas.gameObject = gameObject;
        UntiyYodo1Mas.methodName = methodName;

        Yodo1Mas.getInstance().setAppStatusListener(appStatusListener);
        Yodo1Mas.getInstance().initMas(activity, appKey, new Yodo1Mas.InitListener() {
            @Override
            public void onMasInitSuccessful() {
                // Success sends success 1 with an empty error string, so Unity can always read
                // both keys.
                sendMessage(FLAG_INITIALIZE, gameObject, methodName, convertToInitJsonString(EVENT_INITIALIZE_SUCCESS, ""));
            }

            @Override
            public void onMasInitFailed(@NonNull Yodo1MasError error) {
                // The SDK error is turned into text with getJsonObject().toString(). Unity
                // therefore gets JSON inside the init payload's error field, which is itself a
                // string inside the envelope: three levels of encoding.
                sendMessage(FLAG_INITIALIZE, gameObject, methodName, convertToInitJsonString(EVENT_INITIALIZE_FAILURE, error.getJsonObject().toString()));
            }
        });
    }

    /**
     * Passes the activity to the SDK's report-ad popup; this class adds nothing.
     */
    public static void showPopupToReportAd(@NonNull Activity activity) {
        Yodo1Mas.getInstance().showPopupToReportAd(activity);
    }

    /**
     * Passes the activity to the SDK's debugger screen.
     */
    public static void showDebugger(@NonNull Activity activity) {
        Yodo1Mas.getInstance().showDebugger(activity);
    }

    /**
     * User Consent
     */
    public static void setGDPR(boolean gdpr) {
        // This and the consent and user-identity setters and getters that follow forward straight
        // to the Yodo1Mas singleton. No value is stored, checked or converted in this class, so
        // the SDK alone decides the defaults and the effects.
        Yodo1Mas.getInstance().setGDPR(gdpr);
    }

    public static void setPersonalizedState(boolean personalizedState) {
        Yodo1Mas.getInstance().setPersonalizedState(personalizedState);
    }

    public static boolean isGDPRUserConsent(){
        return Yodo1Mas.getInstance().isGDPRUserConsent();
    }

    public static void setCOPPA(boolean coppa) {
        Yodo1Mas.getInstance().setCOPPA(coppa);
    }

    public static boolean isCOPPAAgeRestricted() {
        return Yodo1Mas.getInstance().isCOPPAAgeRestricted();
    }

    public static void setCCPA(boolean ccpa) {
        Yodo1Mas.getInstance().setCCPA(ccpa);
    }

    public static boolean isCCPADoNotSell() {
        return Yodo1Mas.getInstance().isCCPADoNotSell();
    }

    /**
     * Returns whatever age the SDK holds. This class never sets it.
     */
    public static int getUserAge() {
        return Yodo1Mas.getInstance().getUserAge();
    }

    public static String getUserIdentifier() {
        return Yodo1Mas.getInstance().getUserIdentifier();
    }

    public static void setUserIdentifier(String userIdentifier) {
        Yodo1Mas.getInstance().setUserIdentifier(userIdentifier);
    }

    /**
     * Builds the SDK's ad build config from one JSON string and applies it with a single setter. A
     * missing key leaves the matching builder option untouched, so the builder's own default
     * applies. Any parse or type error jumps to the catch, logs at debug level and sets no config
     * at all, not even the options read before the error.
     */
    public static void setAdBuildConfig( @NonNull Activity activity, String jsonParam) {
        // Null in these locals means the key was absent. Each one reaches the builder only when
        // set, so an explicit false for enableUserPrivacyDialog is still passed on.
        Boolean enableUserPrivacyDialog = null;
        String privacyPolicyUrl = null;
        String userAgreementUrl = null;
        Yodo1MasUserPrivacyConfig userPrivacyConfig = null;
        Yodo1MasAdBuildConfig.UMPState umpState = null;
        try {
            // A root that is not a JSON object makes getAsJsonObject throw, which lands in the
            // outer catch.
            JsonObject json = JsonParser.parseString(jsonParam).getAsJsonObject();
            if (json == null) {
                return;
            }
            // privacyPolicyUrl, userAgreementUrl and userPrivacyConfig are read only inside this
            // branch. Sent without enableUserPrivacyDialog they are ignored; for example,
            // {"privacyPolicyUrl":"x"} on its own changes nothing.
            if (json.has("enableUserPrivacyDialog")) {
                enableUserPrivacyDialog = json.get("enableUserPrivacyDialog").getAsBoolean();
                if (json.has("privacyPolicyUrl")) {
                    privacyPolicyUrl = json.get("privacyPolicyUrl").getAsString();
                }
                if (json.has("userAgreementUrl")) {
                    userAgreementUrl = json.get("userAgreementUrl").getAsString();
                }
                if (json.has("userPrivacyConfig")) {
                    // userPrivacyConfig must be a JSON string that itself holds an object, because
                    // getAsString is called on it. A raw nested object makes Gson throw, which
                    // aborts the whole method. If the inner text is bad, the helper returns null
                    // and only this option is skipped.
                    userPrivacyConfig = getAgePopBuildConfig(json.get("userPrivacyConfig").getAsString());
                }
            }
            // The value is compared case-sensitively with the UMPState enum names. "ENABLE" maps
            // to ENABLE and "DISABLE" to DISABLE, while anything else, such as "enable" or "",
            // becomes NOT_SET. When the key is absent, umpState stays null and the builder is not
            // told.
            if (json.has("enableUserMessageingPlatform")) {
                String value = json.get("enableUserMessageingPlatform").getAsString();
                if (TextUtils.equals(value, Yodo1MasAdBuildConfig.UMPState.ENABLE.name())) {
                    umpState = Yodo1MasAdBuildConfig.UMPState.ENABLE;
                } else if (TextUtils.equals(value, Yodo1MasAdBuildConfig.UMPState.DISABLE.name())) {
                    umpState = Yodo1MasAdBuildConfig.UMPState.DISABLE;
                } else {
                    umpState = Yodo1MasAdBuildConfig.UMPState.NOT_SET;
                }
            }
            // Options are applied in a fixed order, but each setter touches its own option, so the
            // order does not change the result.
            Yodo1MasAdBuildConfig.Builder builder = new Yodo1MasAdBuildConfig.Builder();
            if (enableUserPrivacyDialog != null) {
                builder.enableUserPrivacyDialog(enableUserPrivacyDialog);
            }

            // An empty string counts the same as a missing URL and is not passed to the builder.
            if (!TextUtils.isEmpty(userAgreementUrl)) {
                builder.userAgreementUrl(userAgreementUrl);
            }
            if (!TextUtils.isEmpty(privacyPolicyUrl)) {
                builder.privacyPolicyUrl(privacyPolicyUrl);
            }
            if (userPrivacyConfig != null) {
                builder.userPrivacyConfig(userPrivacyConfig);
            }
            if (umpState != null) {
                builder.enableUserMessageingPlatform(umpState);
            }
            Yodo1MasAdBuildConfig adBuildConfig = builder.build();
            // Hands the finished config to the SDK singleton. This class keeps no copy, so every
            // call must carry all the options it wants.
            Yodo1Mas.getInstance().setAdBuildConfig(adBuildConfig);
        } catch (Exception e) {
            // Only the exception message is logged, so a failure shows up in the SDK log and
            // nowhere in Unity.
            Yodo1MasLog.d(TAG, "setAdBuildConfig error : " + e.getMessage());
        }
    }

    /**
     * Turns a JSON string of up to six color strings into the privacy dialog's color config. It
     * returns null for an empty or null input, for malformed JSON, and for any color that
     * Color.parseColor rejects. In every null case setAdBuildConfig leaves userPrivacyConfig
     * unset.
     */
    private static Yodo1MasUserPrivacyConfig getAgePopBuildConfig(String jsonParam) {
        if (TextUtils.isEmpty(jsonParam)) {
            return null;
        }
        try {
            JsonObject json = JsonParser.parseString(jsonParam).getAsJsonObject();
            if (json == null) {
                return null;
            }
            // Null means the key was absent. Absent and empty colors both leave the builder's
            // default in place.
            String titleBackgroundColor = null;
            String titleTextColor = null;
            String contentBackgroundColor = null;
            String contentTextColor = null;
            String buttonBackgroundColor = null;
            String buttonTextColor = null;
            if (json.has("titleBackgroundColor")) {
                titleBackgroundColor = json.get("titleBackgroundColor").getAsString();
            }
            if (json.has("titleTextColor")) {
                titleTextColor = json.get("titleTextColor").getAsString();
            }
            if (json.has("contentBackgroundColor")) {
                contentBackgroundColor = json.get("contentBackgroundColor").getAsString();
            }
            if (json.has("contentTextColor")) {
                contentTextColor = json.get("contentTextColor").getAsString();
            }
            if (json.has("buttonBackgroundColor")) {
                buttonBackgroundColor = json.get("buttonBackgroundColor").getAsString();
            }
            if (json.has("buttonTextColor")) {
                buttonTextColor = json.get("buttonTextColor").getAsString();
            }
            Yodo1MasUserPrivacyConfig.Builder builder = new Yodo1MasUserPrivacyConfig.Builder();
            // Color.parseColor accepts forms such as "#RRGGBB", "#AARRGGBB" and some color names.
            // A single bad value, such as "#12", throws IllegalArgumentException, and the catch
            // then returns null, so even the valid colors are discarded.
            if (!TextUtils.isEmpty(titleBackgroundColor)) {
                builder.titleBackgroundColor(Color.parseColor(titleBackgroundColor));
            }
            if (!TextUtils.isEmpty(titleTextColor)) {
                builder.titleTextColor(Color.parseColor(titleTextColor));
            }

            if (!TextUtils.isEmpty(contentBackgroundColor)) {
                builder.contentBackgroundColor(Color.parseColor(contentBackgroundColor));
            }
            if (!TextUtils.isEmpty(contentTextColor)) {
                builder.contentTextColor(Color.parseColor(contentTextColor));
            }

            if (!TextUtils.isEmpty(buttonBackgroundColor)) {
                builder.buttonBackgroundColor(Color.parseColor(buttonBackgroundColor));
            }
            if (!TextUtils.isEmpty(buttonTextColor)) {
                builder.buttonTextColor(Color.parseColor(buttonTextColor));
            }
            return builder.build();
        } catch (Exception e) {
            // Returning null here, not rethrowing, lets setAdBuildConfig go on and apply the other
            // options.
            Yodo1MasLog.d(TAG, "agePopBuildConfig error : " + e.getMessage());
            return null;
        }
    }

    /***
     * Reward Ad V2
     */
    public static class RewardAdConfig {
        /**
         * Each field keeps its default until parseAdConfig overwrites it, so a key missing from
         * the JSON keeps the default. The interstitial, rewarded interstitial and app open config
         * classes repeat the same shape and parsing.
         */
        public String adPlacement = null;
        public String customData = null;
        public boolean autoDelayIfLoadFail = false;
        public int payRevenueEventCount = 0;

        /**
         * Returns false on any exception and true otherwise, including for "{}". Exceptions come
         * from malformed JSON, a root that is not an object, or a value of the wrong type. Fields
         * parsed before a failure stay set, but every caller discards the object when the result
         * is false.
         */
        public boolean parseAdConfig(String adConfig) {
            try {
                JsonObject json = JsonParser.parseString(adConfig).getAsJsonObject();
                if (json == null) {
                    return false;
                }
                if (json.has("adPlacement")) {
                    adPlacement = json.get("adPlacement").getAsString();
                }
                if (json.has("customData")) {
                    customData = json.get("customData").getAsString();
                }
                if (json.has("autoDelayIfLoadFail")) {
                    // Gson's getAsBoolean also accepts a string and parses it with
                    // Boolean.parseBoolean, so "true" gives true and any other string gives false.
                    autoDelayIfLoadFail = json.get("autoDelayIfLoadFail").getAsBoolean();
                }
                if (json.has("payRevenueEventCount")) {
                    // The loaders only compare this with zero: any value above 0 turns on revenue
                    // callbacks. A non-integer such as "two" throws, and the whole config is
                    // rejected.
                    payRevenueEventCount = json.get("payRevenueEventCount").getAsInt();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Sets up and starts a rewarded load on the shared Yodo1MasRewardAd. The work is posted to the
     * UI thread, so a call from a Unity thread returns before parsing or loading happens.
     * Listeners are installed on every call, and results reach Unity as FLAG_AD_EVENT messages
     * with ad type Reward.
     */
    public static void loadRewardAdV2(@NonNull Activity activity, String adConfig) {

        // runOnUiThread runs the block at once when already on the UI thread; from any other
        // thread it queues the block.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardAdConfig rewardAdConfig = new RewardAdConfig();
                // A config that fails to parse cancels the load silently; Unity receives no event
                // for this call.
                if (!rewardAdConfig.parseAdConfig(adConfig)) {
                    return;
                }
                // AdListener
                Yodo1MasRewardAd rewardAd = Yodo1MasRewardAd.getInstance();
                // The listener is installed before loadAd, so even a load that finishes quickly is
                // reported.
                rewardAd.setAdListener(new Yodo1MasRewardAdListener() {
                    @Override
                    public void onRewardAdLoaded(Yodo1MasRewardAd rewardAd) {
                        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_LOADED, Yodo1Mas.AdType.Reward);
                        // The payload is whatever Yodo1MasAdEvent.getJSONObject builds from the
                        // event code and ad type. It travels as the data string of a FLAG_AD_EVENT
                        // envelope.
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());

                    }

                    @Override
                    public void onRewardAdFailedToLoad(Yodo1MasRewardAd rewardAd, @NonNull Yodo1MasError error) {
                        // Failure events pass the SDK error to the event constructor so it becomes
                        // part of the payload Unity receives.
                        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_LOAD_FAILED, Yodo1Mas.AdType.Reward, error);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                    }

                    @Override
                    public void onRewardAdOpened(Yodo1MasRewardAd rewardAd) {
                        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPENED, Yodo1Mas.AdType.Reward);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                    }

                    @Override
                    public void onRewardAdFailedToOpen(Yodo1MasRewardAd rewardAd, @NonNull Yodo1MasError error) {
                        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPEN_FAILED, Yodo1Mas.AdType.Reward, error);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                    }

                    @Override
                    public void onRewardAdClosed(Yodo1MasRewardAd rewardAd) {
                        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_CLOSED, Yodo1Mas.AdType.Reward);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                    }

                    @Override
                    public void onRewardAdEarned(Yodo1MasRewardAd rewardAd) {
                        // Earning the reward is its own event, separate from closed, so Unity has
                        // to watch for it rather than infer a reward from the ad closing.
                        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_REWARD_EARNED, Yodo1Mas.AdType.Reward);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                    }
                });
                // ADRevenueListener
                if (rewardAdConfig.payRevenueEventCount > 0) {
                    // Installed only when payRevenueEventCount is above zero. This event is built
                    // with the Yodo1MasAdValue in place of an error.
                    rewardAd.setAdRevenueListener(new Yodo1MasRewardAdRevenueListener() {
                        @Override
                        public void onRewardAdPayRevenue(Yodo1MasRewardAd rewardAd, Yodo1MasAdValue adValue) {
                            Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_PAY_REVENUE, Yodo1Mas.AdType.Reward, adValue);

                            sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                        }
                    });
                }
                // Copied onto the singleton before loadAd, so the load that starts next already
                // uses the flag.
                rewardAd.autoDelayIfLoadFail = rewardAdConfig.autoDelayIfLoadFail;
                rewardAd.loadAd(activity);
            }
        });
    }

    /**
     * Unlike the other rewarded calls, this one runs on the caller's thread and returns at once,
     * without posting to the UI thread or reading any config.
     */
    public static boolean isRewardedAdLoadedV2() {
        Yodo1MasRewardAd rewardAd = Yodo1MasRewardAd.getInstance();
        return rewardAd.isLoaded();
    }

    /**
     * Reads the config only for placement and custom data. The outcome is reported by whichever
     * listener the SDK holds, which is the one set by the most recent loadRewardAdV2.
     */
    public static void showRewardAdV2(@NonNull Activity activity, String adConfig) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardAdConfig rewardAdConfig = new RewardAdConfig();
                if (!rewardAdConfig.parseAdConfig(adConfig)) {
                    return;
                }
                Yodo1MasRewardAd rewardAd = Yodo1MasRewardAd.getInstance();
                // adPlacement and customData are passed as null when the JSON leaves them out.
                rewardAd.showAd(activity, rewardAdConfig.adPlacement, rewardAdConfig.customData);
            }
        });
    }

    /**
     * The config is parsed, but none of its fields are used. It must still be valid JSON, or the
     * destroy is skipped.
     */
    public static void destroyRewardAdV2(@NonNull Activity activity, String adConfig) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardAdConfig rewardAdConfig = new RewardAdConfig();
                if (!rewardAdConfig.parseAdConfig(adConfig)) {
                    return;
                }
                Yodo1MasRewardAd rewardAd = Yodo1MasRewardAd.getInstance();
                rewardAd.destroy();
            }
        });
    }


    /***
     * InterstitialAd V2
     */
    public static class InterstitialAdConfig {
        /**
         * Same fields, defaults and parsing as RewardAdConfig, used only by the interstitial
         * calls.
         */
        public String adPlacement = null;
        public String customData = null;
        public boolean autoDelayIfLoadFail = false;
        public int payRevenueEventCount = 0;

        public boolean parseAdConfig(String adConfig) {
            try {
                JsonObject json = JsonParser.parseString(adConfig).getAsJsonObject();
                if (json == null) {
                    return false;
                }
                if (json.has("adPlacement")) {
                    adPlacement = json.get("adPlacement").getAsString();
                }
                if (json.has("customData")) {
                    customData = json.get("customData").getAsString();
                }
                if (json.has("autoDelayIfLoadFail")) {
                    autoDelayIfLoadFail = json.get("autoDelayIfLoadFail").getAsBoolean();
                }
                if (json.has("payRevenueEventCount")) {
                    payRevenueEventCount = json.get("payRevenueEventCount").getAsInt();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Follows the flow of loadRewardAdV2 on the Yodo1MasInterstitialAd singleton. The interstitial
     * listener has no earned callback, so only loaded, load failed, opened, open failed and closed
     * are forwarded, tagged Interstitial.
     */
    public static void loadInterstitialAdV2(@NonNull Activity activity, String adConfig) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InterstitialAdConfig interstitialAdConfig = new InterstitialAdConfig();
                if (!interstitialAdConfig.parseAdConfig(adConfig)) {
                    return;
                }
                // AdListener
                Yodo1MasInterstitialAd interstitialAd = Yodo1MasInterstitialAd.getInstance();
                interstitialAd.setAdListener(new Yodo1MasInterstitialAdListener() {

                    @Override
                    public void onInterstitialAdLoaded(Yodo1MasInterstitialAd interstitialAd) {
                        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_LOADED, Yodo1Mas.AdType.Interstitial);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                    }

                    @Override
                    public void onInterstitialAdFailedToLoad(Yodo1MasInterstitialAd interstitialAd, @NonNull Yodo1MasError error) {
                        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_LOAD_FAILED, Yodo1Mas.AdType.Interstitial, error);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                    }

                    @Override
                    public void onInterstitialAdOpened(Yodo1MasInterstitialAd interstitialAd) {
                        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPENED, Yodo1Mas.AdType.Interstitial);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                    }

                    @Override
                    public void onInterstitialAdFailedToOpen(Yodo1MasInterstitialAd interstitialAd, @NonNull Yodo1MasError error) {
                        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPEN_FAILED, Yodo1Mas.AdType.Interstitial, error);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                    }

                    @Override
                    public void onInterstitialAdClosed(Yodo1MasInterstitialAd interstitialAd) {
                        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_CLOSED, Yodo1Mas.AdType.Interstitial);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                    }
                });

                // ADRevenueListener
                if (interstitialAdConfig.payRevenueEventCount > 0) {
                    // Revenue is forwarded only when payRevenueEventCount is above zero, as for
                    // rewarded ads.
                    interstitialAd.setAdRevenueListener(new Yodo1MasInterstitialAdRevenueListener() {
                        @Override
                        public void onInterstitialAdPayRevenue(Yodo1MasInterstitialAd interstitialAd, Yodo1MasAdValue adValue) {
                            Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_PAY_REVENUE, Yodo1Mas.AdType.Interstitial, adValue);
                            sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                        }
                    });
                }

                // Set before loadAd so the coming load uses it.
                interstitialAd.autoDelayIfLoadFail = interstitialAdConfig.autoDelayIfLoadFail;

                interstitialAd.loadAd(activity);
            }
        });
    }

    /**
     * Runs on the caller's thread with no config, the same as isRewardedAdLoadedV2.
     */
    public static boolean isInterstitialAdLoadedV2() {
        Yodo1MasInterstitialAd interstitialAd = Yodo1MasInterstitialAd.getInstance();
        return interstitialAd.isLoaded();
    }

    public static void showInterstitialAdV2(@NonNull Activity activity, String adConfig) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InterstitialAdConfig interstitialAdConfig = new InterstitialAdConfig();
                if (!interstitialAdConfig.parseAdConfig(adConfig)) {
                    return;
                }
                Yodo1MasInterstitialAd interstitialAd = Yodo1MasInterstitialAd.getInstance();
                // A missing placement or custom data is passed to showAd as null.
                interstitialAd.showAd(activity, interstitialAdConfig.adPlacement, interstitialAdConfig.customData);
            }
        });
    }

    public static void destroyInterstitialAdV2(@NonNull Activity activity, String adConfig) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                InterstitialAdConfig interstitialAdConfig = new InterstitialAdConfig();
                // Parse success is required, but no config field is read before destroy.
                if (!interstitialAdConfig.parseAdConfig(adConfig)) {
                    return;
                }
                Yodo1MasInterstitialAd interstitialAd = Yodo1MasInterstitialAd.getInstance();
                interstitialAd.destroy();
            }
        });
    }

    /**
     * RewardedInterstitial Ad
     */

    public static class RewardedInterstitialAdConfig {
        /**
         * Same fields, defaults and parsing as RewardAdConfig, used only by the rewarded
         * interstitial calls.
         */
        public String adPlacement = null;
        public String customData = null;
        public boolean autoDelayIfLoadFail = false;
        public int payRevenueEventCount = 0;

        public boolean parseAdConfig(String adConfig) {
            try {
                JsonObject json = JsonParser.parseString(adConfig).getAsJsonObject();
                if (json == null) {
                    return false;
                }
                if (json.has("adPlacement")) {
                    adPlacement = json.get("adPlacement").getAsString();
                }
                if (json.has("customData")) {
                    customData = json.get("customData").getAsString();
                }
                if (json.has("autoDelayIfLoadFail")) {
                    autoDelayIfLoadFail = json.get("autoDelayIfLoadFail").getAsBoolean();
                }
                if (json.has("payRevenueEventCount")) {
                    payRevenueEventCount = json.get("payRevenueEventCount").getAsInt();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Same flow as loadRewardAdV2, applied to the Yodo1MasRewardedInterstitialAd singleton. Every
     * event is tagged RewardedInterstitial.
     */
    public static void loadRewardedInterstitialAd(@NonNull Activity activity, String adConfig) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardedInterstitialAdConfig rewardedInterstitialAdConfig = new RewardedInterstitialAdConfig();
                if (!rewardedInterstitialAdConfig.parseAdConfig(adConfig)) {
                    return;
                }
                // AdListener
                Yodo1MasRewardedInterstitialAd rewardedInterstitialAd = Yodo1MasRewardedInterstitialAd.getInstance();
                rewardedInterstitialAd.setAdListener(new Yodo1MasRewardedInterstitialAdListener() {
                    @Override
                    public void onRewardedInterstitialAdLoaded(Yodo1MasRewardedInterstitialAd ad) {
                        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_LOADED, Yodo1Mas.AdType.RewardedInterstitial);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                    }

                    @Override
                    public void onRewardedInterstitialAdFailedToLoad(Yodo1MasRewardedInterstitialAd ad, @NonNull Yodo1MasError adError) {
                        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_LOAD_FAILED, Yodo1Mas.AdType.RewardedInterstitial, adError);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                    }

                    @Override
                    public void onRewardedInterstitialAdOpened(Yodo1MasRewardedInterstitialAd ad) {
                        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPENED, Yodo1Mas.AdType.RewardedInterstitial);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                    }

                    @Override
                    public void onRewardedInterstitialAdFailedToOpen(Yodo1MasRewardedInterstitialAd ad, @NonNull Yodo1MasError adError) {
                        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPEN_FAILED, Yodo1Mas.AdType.RewardedInterstitial, adError);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                    }

                    @Override
                    public void onRewardedInterstitialAdClosed(Yodo1MasRewardedInterstitialAd ad) {
                        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_CLOSED, Yodo1Mas.AdType.RewardedInterstitial);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                    }

                    // Like the rewarded format, this one forwards both a closed event and an
                    // earned event.
                    @Override
                    public void onRewardedInterstitialAdEarned(Yodo1MasRewardedInterstitialAd ad) {
                        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_REWARD_EARNED, Yodo1Mas.AdType.RewardedInterstitial);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                    }
                });

                // ADRevenueListener
                if (rewardedInterstitialAdConfig.payRevenueEventCount > 0) {
                    // Installed only when payRevenueEventCount is above zero.
                    rewardedInterstitialAd.setAdRevenueListener(new Yodo1MasRewardedInterstitialAdRevenueListener() {
                        @Override
                        public void onRewardedInterstitialAdPayRevenue(Yodo1MasRewardedInterstitialAd ad, Yodo1MasAdValue adValue) {
                            Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_PAY_REVENUE, Yodo1Mas.AdType.RewardedInterstitial, adValue);
                            sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                        }
                    });
                }

                rewardedInterstitialAd.autoDelayIfLoadFail = rewardedInterstitialAdConfig.autoDelayIfLoadFail;

                rewardedInterstitialAd.loadAd(activity);
            }
        });
    }

    /**
     * Read on the caller's thread without posting and without a config.
     */
    public static boolean isRewardedInterstitialAdLoaded() {
        Yodo1MasRewardedInterstitialAd rewardedInterstitialAd = Yodo1MasRewardedInterstitialAd.getInstance();
        return rewardedInterstitialAd.isLoaded();
    }

    public static void showRewardedInterstitialAd(@NonNull Activity activity, String adConfig) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardedInterstitialAdConfig rewardedInterstitialAdConfig = new RewardedInterstitialAdConfig();
                if (!rewardedInterstitialAdConfig.parseAdConfig(adConfig)) {
                    return;
                }
                Yodo1MasRewardedInterstitialAd rewardedInterstitialAd = Yodo1MasRewardedInterstitialAd.getInstance();
                rewardedInterstitialAd.showAd(activity, rewardedInterstitialAdConfig.adPlacement, rewardedInterstitialAdConfig.customData);
            }
        });
    }

    /**
     * The config must parse, but its fields are ignored.
     */
    public static void destroyRewardedInterstitialAd(@NonNull Activity activity, String adConfig) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                RewardedInterstitialAdConfig rewardedInterstitialAdConfig = new RewardedInterstitialAdConfig();
                if (!rewardedInterstitialAdConfig.parseAdConfig(adConfig)) {
                    return;
                }
                Yodo1MasRewardedInterstitialAd rewardedInterstitialAd = Yodo1MasRewardedInterstitialAd.getInstance();
                rewardedInterstitialAd.destroy();
            }
        });
    }


    /***
     * AppOpenAd Ad
     */
    public static class AppOpenAdConfig {
        /**
         * Same fields, defaults and parsing as RewardAdConfig, used only by the app open calls.
         */
        public String adPlacement = null;
        public String customData = null;
        public boolean autoDelayIfLoadFail = false;
        public int payRevenueEventCount = 0;

        public boolean parseAdConfig(String adConfig) {
            try {
                JsonObject json = JsonParser.parseString(adConfig).getAsJsonObject();
                if (json == null) {
                    return false;
                }
                if (json.has("adPlacement")) {
                    adPlacement = json.get("adPlacement").getAsString();
                }
                if (json.has("customData")) {
                    customData = json.get("customData").getAsString();
                }
                if (json.has("autoDelayIfLoadFail")) {
                    autoDelayIfLoadFail = json.get("autoDelayIfLoadFail").getAsBoolean();
                }
                if (json.has("payRevenueEventCount")) {
                    payRevenueEventCount = json.get("payRevenueEventCount").getAsInt();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Same flow as loadInterstitialAdV2, applied to the Yodo1MasAppOpenAd singleton, with events
     * tagged AppOpen. Its listener has no earned callback.
     */
    public static void loadAppOpenAd(@NonNull Activity activity, String adConfig) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppOpenAdConfig appOpenAdConfig = new AppOpenAdConfig();
                if (!appOpenAdConfig.parseAdConfig(adConfig)) {
                    return;
                }
                // AdListener
                Yodo1MasAppOpenAd openAd = Yodo1MasAppOpenAd.getInstance();
                openAd.setAdListener(new Yodo1MasAppOpenAdListener() {
                    @Override
                    public void onAppOpenAdLoaded(Yodo1MasAppOpenAd ad) {
                        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_LOADED, Yodo1Mas.AdType.AppOpen);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                    }

                    @Override
                    public void onAppOpenAdFailedToLoad(Yodo1MasAppOpenAd ad, @NonNull Yodo1MasError adError) {
                        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_LOAD_FAILED, Yodo1Mas.AdType.AppOpen, adError);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                    }

                    @Override
                    public void onAppOpenAdOpened(Yodo1MasAppOpenAd ad) {
                        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPENED, Yodo1Mas.AdType.AppOpen);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                    }

                    @Override
                    public void onAppOpenAdFailedToOpen(Yodo1MasAppOpenAd ad, @NonNull Yodo1MasError adError) {
                        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPEN_FAILED, Yodo1Mas.AdType.AppOpen, adError);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                    }

                    @Override
                    public void onAppOpenAdClosed(Yodo1MasAppOpenAd ad) {
                        Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_CLOSED, Yodo1Mas.AdType.AppOpen);
                        sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                    }
                });

                // ADRevenueListener
                if (appOpenAdConfig.payRevenueEventCount > 0) {
                    // Installed only when payRevenueEventCount is above zero.
                    openAd.setAdRevenueListener(new Yodo1MasAppOpenAdRevenueListener() {
                        @Override
                        public void onAppOpenAdPayRevenue(Yodo1MasAppOpenAd ad, Yodo1MasAdValue adValue) {
                            Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_PAY_REVENUE, Yodo1Mas.AdType.AppOpen, adValue);
                            sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                        }
                    });
                }

                openAd.autoDelayIfLoadFail = appOpenAdConfig.autoDelayIfLoadFail;

                openAd.loadAd(activity);
            }
        });
    }

    /**
     * Read on the caller's thread without posting and without a config.
     */
    public static boolean isAppOpenAdLoaded() {
        Yodo1MasAppOpenAd openAd = Yodo1MasAppOpenAd.getInstance();
        return openAd.isLoaded();
    }

    public static void showAppOpenAd(@NonNull Activity activity, String adConfig) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppOpenAdConfig appOpenAdConfig = new AppOpenAdConfig();
                if (!appOpenAdConfig.parseAdConfig(adConfig)) {
                    return;
                }
                Yodo1MasAppOpenAd openAd = Yodo1MasAppOpenAd.getInstance();
                // Placement and custom data default to null when they are left out of the config.
                openAd.showAd(activity, appOpenAdConfig.adPlacement, appOpenAdConfig.customData);
            }
        });
    }

    public static void destroyAppOpenAd(@NonNull Activity activity, String adConfig) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppOpenAdConfig appOpenAdConfig = new AppOpenAdConfig();
                if (!appOpenAdConfig.parseAdConfig(adConfig)) {
                    return;
                }
                Yodo1MasAppOpenAd openAd = Yodo1MasAppOpenAd.getInstance();
                openAd.destroy();
            }
        });
    }

    /***
     * Native Ad
     */
    public static class NativeAdConfig {
        /**
         * Layout and identity for one native view. indexId names the view in nativeViews. The
         * position, offsets, x, y, width and height are handed whole to
         * Yodo1MasNativeUtil.addNativeView and are not read in this class; all of them default to
         * 0.
         */
        public int position = 0;
        public int offsetX = 0;
        public int offsetY = 0;
        public int x = 0;
        public int y = 0;
        public int width = 0;
        public int height = 0;
        public String adPlacement = null;
        public String customData = null;
        public String indexId = null;
        public String backgroundColor = null;
        public int payRevenueEventCount = 0;

        public boolean parseAdConfig(String adConfig) {
            try {
                JsonObject json = JsonParser.parseString(adConfig).getAsJsonObject();
                if (json == null) {
                    return false;
                }
                if (json.has("position")) {
                    position = json.get("position").getAsInt();
                }
                if (json.has("offsetX")) {
                    offsetX = json.get("offsetX").getAsInt();
                }
                if (json.has("offsetY")) {
                    offsetY = json.get("offsetY").getAsInt();
                }

                if (json.has("x")) {
                    x = json.get("x").getAsInt();
                }
                if (json.has("y")) {
                    y = json.get("y").getAsInt();
                }
                if (json.has("width")) {
                    width = json.get("width").getAsInt();
                }
                if (json.has("height")) {
                    height = json.get("height").getAsInt();
                }

                if (json.has("adPlacement")) {
                    adPlacement = json.get("adPlacement").getAsString();
                }
                if (json.has("customData")) {
                    customData = json.get("customData").getAsString();
                }
                // A config without indexId maps to "default", so every call that omits it shares
                // one native view.
                if (json.has("indexId")) {
                    indexId = json.get("indexId").getAsString();
                } else {
                    indexId = "default";
                }
                // Only loadNativeAd uses this, and only when it first creates a view.
                if (json.has("backgroundColor")) {
                    backgroundColor = json.get("backgroundColor").getAsString();
                }
                if (json.has("payRevenueEventCount")) {
                    payRevenueEventCount = json.get("payRevenueEventCount").getAsInt();
                }
                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Returns the cached view for indexId. It returns null when the map is empty, when the id is
     * null or empty, or when no key equals the id. For a non-empty id the scan gives the same
     * answer as nativeViews.get(indexId).
     */
    private static Yodo1MasNativeAdView getNativeAdView(String indexId) {
        if (nativeViews.isEmpty()) {
            return null;
        }
        if (TextUtils.isEmpty(indexId)) {
            return null;
        }
        for (String key : nativeViews.keySet()) {
            if (key.isEmpty()) {
                continue;
            }
            if (key.equals(indexId)) {
                return nativeViews.get(key);
            }
        }
        return null;
    }

    /**
     * Reverse lookup from a view to its key: a full scan that compares values with equals. It
     * returns null when the view was never stored or has already been removed by destroyNativeAd.
     */
    private static String getNativeIndexId(Yodo1MasNativeAdView view) {
        if (view == null) {
            return null;
        }
        for (String key : nativeViews.keySet()) {
            Yodo1MasNativeAdView value = nativeViews.get(key);
            if (value != null && value.equals(view)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Loads the native view named by indexId and attaches it through
     * Yodo1MasNativeUtil.addNativeView. The first call for an id builds the view and sets its
     * background, placement, custom data and listeners. Later calls reuse it, so new values for
     * those fields have no effect until the id is destroyed.
     */
    public static void loadNativeAd(@NonNull Activity activity, String adConfig) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeAdConfig nativeAdConfig = new NativeAdConfig();
                if (!nativeAdConfig.parseAdConfig(adConfig)) {
                    return;
                }

                Yodo1MasNativeAdView adView = getNativeAdView(nativeAdConfig.indexId);
                if (adView == null) {
                    adView = new Yodo1MasNativeAdView(activity);
                    if (!TextUtils.isEmpty(nativeAdConfig.backgroundColor)) {
                        adView.setAdBackgroundColor(nativeAdConfig.backgroundColor);
                    }
                    if (!TextUtils.isEmpty(nativeAdConfig.adPlacement)) {
                        adView.setAdPlacement(nativeAdConfig.adPlacement);
                    }
                    if (!TextUtils.isEmpty(nativeAdConfig.customData)) {
                        adView.setAdCustomData(nativeAdConfig.customData);
                    }

                    // Only loaded and load-failed are forwarded for native views. Each payload
                    // gets indexId so Unity can tell which view the event is for.
                    adView.setAdListener(new Yodo1MasNativeAdListener() {
                        @Override
                        public void onNativeAdLoaded(Yodo1MasNativeAdView ad) {
                            Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_LOADED, Yodo1Mas.AdType.Native);
                            JSONObject json = adEvent.getJSONObject();
                            try {
                                // When the view is no longer in the map, getNativeIndexId returns
                                // null, put then drops the key, and the event reaches Unity
                                // without an indexId.
                                json.put("indexId", getNativeIndexId(ad));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sendMessage(FLAG_AD_EVENT, gameObject, methodName, json.toString());
                        }

                        @Override
                        public void onNativeAdFailedToLoad(Yodo1MasNativeAdView ad, @NonNull Yodo1MasError adError) {
                            Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_LOAD_FAILED, Yodo1Mas.AdType.Native, adError);
                            JSONObject json = adEvent.getJSONObject();
                            try {
                                json.put("indexId", getNativeIndexId(ad));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sendMessage(FLAG_AD_EVENT, gameObject, methodName, json.toString());
                        }
                    });

                    // ADRevenueListener
                    if (nativeAdConfig.payRevenueEventCount > 0) {
                        // Installed only if the config that created the view asked for it. Revenue
                        // events, unlike the load events, carry no indexId.
                        adView.setAdRevenueListener(new Yodo1MasNativeAdRevenueListener() {
                            @Override
                            public void onNativedAdPayRevenue(Yodo1MasNativeAdView ad, Yodo1MasAdValue adValue) {
                                Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_PAY_REVENUE, Yodo1Mas.AdType.Native, adValue);
                                sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                            }
                        });
                    }
                    // Stored after the listeners are set and under the parsed id, so show, hide
                    // and destroy calls with the same indexId reach this view.
                    nativeViews.put(nativeAdConfig.indexId, adView);
                }
                // loadAd runs on every call, for a new view or a reused one. addNativeView then
                // receives the view along with this call's layout values.
                adView.loadAd();
                Yodo1MasNativeUtil.addNativeView(activity, adView, nativeAdConfig);
            }
        });
    }

    /**
     * Puts a cached native view back on screen with this config's layout, without loading it
     * again. It does nothing when the id is unknown or the view already has a parent, because
     * Android throws when a view that already has a parent is added again.
     */
    public static void showNativeAd(@NonNull Activity activity, String adConfig) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeAdConfig nativeAdConfig = new NativeAdConfig();
                if (!nativeAdConfig.parseAdConfig(adConfig)) {
                    return;
                }
                // The cached view is held as a LinearLayout, which the assignment shows
                // Yodo1MasNativeAdView extends; here only getParent and the util call need it.
                LinearLayout layout = getNativeAdView(nativeAdConfig.indexId);
                if (layout == null) {
                    return;
                }
                if (layout.getParent() != null) {
                    return;
                }
                Yodo1MasNativeUtil.addNativeView(activity, layout, nativeAdConfig);
            }
        });
    }

    /**
     * Detaches the view but keeps both the view and its map entry, so showNativeAd can put it back
     * without another load.
     */
    public static void hideNativeAd(@NonNull Activity activity, String adConfig) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeAdConfig nativeAdConfig = new NativeAdConfig();
                if (!nativeAdConfig.parseAdConfig(adConfig)) {
                    return;
                }
                Yodo1MasNativeAdView layout = getNativeAdView(nativeAdConfig.indexId);
                if (layout == null) {
                    return;
                }
                Yodo1MasNativeUtil.removeNativeView(layout);
            }
        });
    }

    /**
     * Full teardown for one id. It does nothing when the id is unknown.
     */
    public static void destroyNativeAd(@NonNull Activity activity, String adConfig) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NativeAdConfig nativeAdConfig = new NativeAdConfig();
                if (!nativeAdConfig.parseAdConfig(adConfig)) {
                    return;
                }
                Yodo1MasNativeAdView layout = getNativeAdView(nativeAdConfig.indexId);
                if (layout == null) {
                    return;
                }
                // The order is detach, destroy, then remove the map entry. After the removal, the
                // next loadNativeAd with this id builds a fresh view, and callbacks from the old
                // view can no longer find their indexId.
                Yodo1MasNativeUtil.removeNativeView(layout);
                layout.destroy();
                nativeViews.remove(nativeAdConfig.indexId);
            }
        });
    }


    /***
     * Banner V2
     */
    public static class BannerAdConfig {
        /**
         * Defaults for keys that are missing: size Banner, adPosition 34, no custom coordinates,
         * and indexId set to "default" by parseAdConfig.
         */
        public Yodo1MasBannerAdSize adSize = Yodo1MasBannerAdSize.Banner;
        public int adPosition = 34;
        public int customAdPositionX = 0;
        public int customAdPositionY = 0;
        public String adPlacement = null;
        public String customData = null;
        public String indexId = null;
        public int payRevenueEventCount = 0;

        public boolean parseAdConfig(String adConfig) {
            try {
                JsonObject json = JsonParser.parseString(adConfig).getAsJsonObject();
                if (json == null) {
                    return false;
                }
                // The integer is matched against each Yodo1MasBannerAdSize's getValue(). An
                // integer that matches none falls back to Banner, the same as a missing key.
                if (json.has("adSize")) {
                    int adSizeJson = json.get("adSize").getAsInt();
                    if (adSizeJson == Yodo1MasBannerAdSize.Banner.getValue()) {
                        adSize = Yodo1MasBannerAdSize.Banner;
                    } else if (adSizeJson == Yodo1MasBannerAdSize.LargeBanner.getValue()) {
                        adSize = Yodo1MasBannerAdSize.LargeBanner;
                    } else if (adSizeJson == Yodo1MasBannerAdSize.IABMediumRectangle.getValue()) {
                        adSize = Yodo1MasBannerAdSize.IABMediumRectangle;
                    } else if (adSizeJson == Yodo1MasBannerAdSize.SmartBanner.getValue()) {
                        adSize = Yodo1MasBannerAdSize.SmartBanner;
                    } else if (adSizeJson == Yodo1MasBannerAdSize.AdaptiveBanner.getValue()) {
                        adSize = Yodo1MasBannerAdSize.AdaptiveBanner;
                    } else {
                        // Unknown size values do not fail the parse; they quietly become Banner.
                        adSize = Yodo1MasBannerAdSize.Banner;
                    }
                }
                if (json.has("adPosition")) {
                    adPosition = json.get("adPosition").getAsInt();
                }
                if (json.has("customAdPositionX")) {
                    customAdPositionX = json.get("customAdPositionX").getAsInt();
                }
                if (json.has("customAdPositionY")) {
                    customAdPositionY = json.get("customAdPositionY").getAsInt();
                }
                if (json.has("adPlacement")) {
                    adPlacement = json.get("adPlacement").getAsString();
                }
                if (json.has("customData")) {
                    customData = json.get("customData").getAsString();
                }
                // A config without indexId maps to "default", so calls that omit it share one
                // banner.
                if (json.has("indexId")) {
                    indexId = json.get("indexId").getAsString();
                } else {
                    indexId = "default";
                }
                if (json.has("payRevenueEventCount")) {
                    payRevenueEventCount = json.get("payRevenueEventCount").getAsInt();
                }

                return true;
            } catch (Exception e) {
                e.printStackTrace();
                return false;
            }
        }
    }

    /**
     * Banner version of getNativeAdView, with the same null cases: an empty map, an empty or null
     * id, or no matching key.
     */
    private static Yodo1MasBannerAdView getBannerAdView(String indexId) {
        if (bannerViews.isEmpty()) {
            return null;
        }
        if (TextUtils.isEmpty(indexId)) {
            return null;
        }
        for (String key : bannerViews.keySet()) {
            if (key.isEmpty()) {
                continue;
            }
            if (key.equals(indexId)) {
                return bannerViews.get(key);
            }
        }
        return null;
    }

    /**
     * Banner version of getNativeIndexId. It scans every entry and returns null for a view that is
     * not in the map.
     */
    private static String getBannerIndexId(Yodo1MasBannerAdView view) {
        if (view == null) {
            return null;
        }
        for (String key : bannerViews.keySet()) {
            Yodo1MasBannerAdView value = bannerViews.get(key);
            if (value != null && value.equals(view)) {
                return key;
            }
        }
        return null;
    }

    /**
     * Banner counterpart of loadNativeAd, keeping one view per indexId in bannerViews. The first
     * call builds the view with its size, placement, custom data and listeners, and every call
     * then loads it and attaches it at the requested position.
     */
    public static void loadBannerAdV2(@NonNull Activity activity, String adConfig) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerAdConfig bannerAdConfig = new BannerAdConfig();
                if (!bannerAdConfig.parseAdConfig(adConfig)) {
                    return;
                }

                Yodo1MasBannerAdView adView = getBannerAdView(bannerAdConfig.indexId);
                if (adView == null) {
                    adView = new Yodo1MasBannerAdView(activity);

                    // The size is set only when the view is created. A later load with a different
                    // adSize for the same id reuses the view at its first size.
                    adView.setAdSize(bannerAdConfig.adSize);

                    if (!TextUtils.isEmpty(bannerAdConfig.adPlacement)) {
                        adView.setAdPlacement(bannerAdConfig.adPlacement);
                    }
                    if (!TextUtils.isEmpty(bannerAdConfig.customData)) {
                        adView.setAdCustomData(bannerAdConfig.customData);
                    }

                    // Loaded, load failed, opened and open failed are forwarded with indexId
                    // added. The closed callback sends nothing.
                    adView.setAdListener(new Yodo1MasBannerAdListener() {
                        @Override
                        public void onBannerAdLoaded(Yodo1MasBannerAdView ad) {
                            Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_LOADED, Yodo1Mas.AdType.Banner);
                            JSONObject json = adEvent.getJSONObject();
                            try {
                                json.put("indexId", getBannerIndexId(ad));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sendMessage(FLAG_AD_EVENT, gameObject, methodName, json.toString());
                        }

                        @Override
                        public void onBannerAdFailedToLoad(Yodo1MasBannerAdView ad, @NonNull Yodo1MasError error) {
                            Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_LOAD_FAILED, Yodo1Mas.AdType.Banner, error);
                            JSONObject json = adEvent.getJSONObject();
                            try {
                                json.put("indexId", getBannerIndexId(ad));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sendMessage(FLAG_AD_EVENT, gameObject, methodName, json.toString());
                        }

                        @Override
                        public void onBannerAdOpened(Yodo1MasBannerAdView ad) {
                            Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPENED, Yodo1Mas.AdType.Banner);
                            JSONObject json = adEvent.getJSONObject();
                            try {
                                json.put("indexId", getBannerIndexId(ad));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sendMessage(FLAG_AD_EVENT, gameObject, methodName, json.toString());
                        }

                        @Override
                        public void onBannerAdFailedToOpen(Yodo1MasBannerAdView ad, @NonNull Yodo1MasError error) {
                            Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_OPEN_FAILED, Yodo1Mas.AdType.Banner, error);
                            JSONObject json = adEvent.getJSONObject();
                            try {
                                json.put("indexId", getBannerIndexId(ad));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            sendMessage(FLAG_AD_EVENT, gameObject, methodName, json.toString());
                        }

                        @Override
                        public void onBannerAdClosed(Yodo1MasBannerAdView ad) {
                        }
                    });

                    // ADRevenueListener
                    if (bannerAdConfig.payRevenueEventCount > 0) {
                        // Installed only when the creating config asked for it. Revenue events
                        // carry no indexId.
                        adView.setAdRevenueListener(new Yodo1MasBannerAdRevenueListener() {
                            @Override
                            public void onBannerAdPayRevenue(Yodo1MasBannerAdView ad, Yodo1MasAdValue adValue) {
                                Yodo1MasAdEvent adEvent = new Yodo1MasAdEvent(Yodo1MasAdEvent.CODE_PAY_REVENUE, Yodo1Mas.AdType.Banner, adValue);
                                sendMessage(FLAG_AD_EVENT, gameObject, methodName, adEvent.getJSONObject().toString());
                            }
                        });
                    }
                    // Stored under the parsed id, so later banner calls with that id reach this
                    // view.
                    bannerViews.put(bannerAdConfig.indexId, adView);
                }
                // The view is loaded on every call, including for reused views, before it is
                // attached.
                adView.loadAd();
                // A positive customAdPositionX or customAdPositionY selects the overload that
                // takes position 9 and the two coordinates; otherwise adPosition is used. Example:
                // X 0 and Y 120 take the custom path, while X -5 and Y 0 fall back to adPosition.
                if (bannerAdConfig.customAdPositionX > 0 || bannerAdConfig.customAdPositionY > 0) {
                    Yodo1MasBannerUtil.addBannerView(activity, adView, 9, bannerAdConfig.customAdPositionX, bannerAdConfig.customAdPositionY);
                } else {
                    Yodo1MasBannerUtil.addBannerView(activity, adView, bannerAdConfig.adPosition);
                }
            }
        });

    }

    /**
     * Attaches a cached banner again using this call's position rules, without loading it. An
     * unknown id does nothing.
     */
    public static void showBannerAdV2(@NonNull Activity activity, String adConfig) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerAdConfig bannerAdConfig = new BannerAdConfig();
                if (!bannerAdConfig.parseAdConfig(adConfig)) {
                    return;
                }

                Yodo1MasBannerAdView adView = getBannerAdView(bannerAdConfig.indexId);
                if (adView != null) {
                    // Uses the same custom-versus-adPosition rule as loadBannerAdV2, so one config
                    // gives the same placement in both calls.
                    if (bannerAdConfig.customAdPositionX > 0 || bannerAdConfig.customAdPositionY > 0) {
                        Yodo1MasBannerUtil.addBannerView(activity, adView, 9, bannerAdConfig.customAdPositionX, bannerAdConfig.customAdPositionY);
                    } else {
                        Yodo1MasBannerUtil.addBannerView(activity, adView, bannerAdConfig.adPosition);
                    }
                }
            }
        });
    }

    /**
     * Detaches the banner but keeps the view and its map entry, so showBannerAdV2 can restore it
     * without another load.
     */
    public static void hideBannerAdV2(@NonNull Activity activity, String adConfig) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerAdConfig bannerAdConfig = new BannerAdConfig();
                if (!bannerAdConfig.parseAdConfig(adConfig)) {
                    return;
                }

                Yodo1MasBannerAdView adView = getBannerAdView(bannerAdConfig.indexId);
                if (adView == null) {
                    return;
                }
                Yodo1MasBannerUtil.removeBannerView(adView);
            }
        });
    }

    /**
     * Detaches the banner, destroys it, then drops its map entry, so the next load with this id
     * builds a new view. An unknown id does nothing.
     */
    public static void destroyBannerAdV2(@NonNull Activity activity, String adConfig) {

        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                BannerAdConfig bannerAdConfig = new BannerAdConfig();
                if (!bannerAdConfig.parseAdConfig(adConfig)) {
                    return;
                }

                Yodo1MasBannerAdView adView = getBannerAdView(bannerAdConfig.indexId);
                if (adView == null) {
                    return;
                }
                Yodo1MasBannerUtil.removeBannerView(adView);
                adView.destroy();
                bannerViews.remove(bannerAdConfig.indexId);
            }
        });
    }

    /**
     * These four size helpers take the raw integer size, not a Yodo1MasBannerAdSize, and pass it
     * straight to Yodo1MasBannerUtil. They read no state of this class and are not posted to the
     * UI thread.
     */
    public static float getBannerHeightInPixels(int adSize) {
        return Yodo1MasBannerUtil.getBannerHeightInPixels(adSize);
    }

    public static float getBannerWidthInPixels(int adSize) {
        return Yodo1MasBannerUtil.getBannerWidthInPixels(adSize);
    }

    public static int getBannerHeight(int adSize) {
        return Yodo1MasBannerUtil.getBannerHeight(adSize);
    }

    public static int getBannerWidth(int adSize) {
        return Yodo1MasBannerUtil.getBannerWidth(adSize);
    }
}
