/*
 * Base for one ad network's mediation adapter. It stores the activity, context and config passed
 * to initSDK, follows activity lifecycle events, and builds per-format ad unit adapters. Each
 * format's get…Adapter method asks the subclass for a concrete class, creates it by reflection and
 * stamps it with this adapter's advert code, SDK version and mediation version. Reward,
 * interstitial and app-open units are built for one AdId each, while native, banner and
 * rewarded-interstitial units get one of this adapter's AdId lists. isInitSDK needs both a stored
 * context and the init flag; resetAds clears the flag.
 */
package com.drateno.mas.mediation;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.ad.Yodo1MasAdAdapterBase;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.model.Yodo1MasInitMediationAdapterInfo;
import com.drateno.mas.helper.model.Yodo1MasNetworkPlacement;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;

public abstract class Yodo1MasAdapterBase implements Yodo1MasAdapterLifecycle {
    /**
     * 广告条位置 key
     */
    public static final String KEY_ARGUMENT_BANNER_ALIGN = "arg_banner_align";

    /**
     * 广告条偏移 key
     */
    public static final String KEY_ARGUMENT_BANNER_OFFSET = "arg_banner_offset";
    /**
     * Thirty seconds, in milliseconds.
     */
    private static final long DELAYED_TIME = 30 * 1000;

    public final String TAG = "[" + getClass().getSimpleName() + "]";

    public Context applicationContext;
    public Activity currentActivity;
    public Config initConfig;
    public String nativeAdSize;

    public InitCallback initCallback;
    public String mediationName;
    /**
     * isInitSDK needs this to be true together with a non-null applicationContext; resetAds sets
     * it back to false.
     */
    public boolean init = false;

    public abstract String getAdvertCode();

    public abstract String getSDKVersion();

    public abstract String getMediationVersion();

    /**
     * rewarded video ad ids
     */
    public final List<AdId> rewardAdIds = new ArrayList<>();

    /**
     * interstitial ad ids
     */
    public final List<AdId> interstitialAdIds = new ArrayList<>();

    /**
     * banner ad ids
     */
    public final List<AdId> bannerAdIds = new ArrayList<>();

    /**
     * native ad ids
     */
    public final List<AdId> nativeAdIds = new ArrayList<>();

    /**
     * rewarded interstitial ad ids
     */
    public final List<AdId> rewardedInterstitialAdIds = new ArrayList<>();

    /**
     * app open ad ids
     */
    public final List<AdId> appOpenAdIds = new ArrayList<>();


    /**
     * Stores the activity, its application context, the config and the callback. It neither sets
     * init nor calls initCallback, so this base version alone leaves isInitSDK false.
     */
    public void initSDK(@NonNull final Activity activity, @NonNull Config adapterConfig, @Nullable InitCallback initCallback) {
        this.currentActivity = activity;
        this.applicationContext = activity.getApplicationContext();
        this.initConfig = adapterConfig;
        this.initCallback = initCallback;
        Yodo1MasLog.d(TAG, "call method: initSDK");
    }

    public boolean isInitSDK() {
        return applicationContext != null && init;
    }

    public void updatePrivacy() {
        Yodo1MasLog.d(TAG, "call method: updatePrivacy");
    }

    public void updateUserIdentifier(String userID) {

    }

    public boolean hasActivity() {
        // A destroyed activity counts as absent, so this stays false after the last resumed
        // activity is destroyed until another one resumes.
        return currentActivity != null && !currentActivity.isDestroyed();
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public String getNetworkName() {
        // Removes every "Yodo1Mas" and "Adapter" and then any "Max", so a class named
        // Yodo1MasExampleMaxAdapter becomes "ExampleMax" and then "Example".
        String className = getClass().getSimpleName().replace("Yodo1Mas", "").replace("Adapter", "");
        if (className.contains("Max")) {
            className = className.replace("Max", "");
        }
        return className;
    }

    public String networkName() {
        return null;
    }

    @Override
    public void onActivityCreate(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        Yodo1MasLog.d(TAG, "call method: onActivityCreate");
    }

    @Override
    public void onActivityStart(@NonNull Activity activity) {
        Yodo1MasLog.d(TAG, "call method: onActivityStart");
    }

    @Override
    public void onActivityResume(@NonNull Activity activity) {
        // Keeps currentActivity pointing at the most recently resumed activity, which hasActivity
        // and getCurrentActivity then report.
        this.currentActivity = activity;
        Yodo1MasLog.d(TAG, "call method: onActivityResume");
    }

    @Override
    public void onActivityPause(@NonNull Activity activity) {
        Yodo1MasLog.d(TAG, "call method: onActivityPause");
    }

    @Override
    public void onActivityStop(@NonNull Activity activity) {
        Yodo1MasLog.d(TAG, "call method: onActivityStop");
    }

    @Override
    public void onActivityDestroy(@NonNull Activity activity) {
        Yodo1MasLog.d(TAG, "call method: onActivityDestroy");
    }

    public void destroy(@NonNull Context context) {
        Yodo1MasLog.d(TAG, "call method: destroy");
    }

    /********************************** RewardVideo **********************************/
    protected abstract Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass();


    /**
     * Builds a reward unit through the subclass class's public constructor that takes an AdId. A
     * null class gives null, and a missing constructor or any exception during construction is
     * printed and also gives null.
     */
    public Yodo1MasRewardAdapterBase getRewardAdapter(AdId adId) {
        Class<? extends Yodo1MasRewardAdapterBase> clz = rewardAdapterClass();

        if (clz != null) {
            try {
                Constructor<? extends Yodo1MasRewardAdapterBase> constructor = clz.getConstructor(AdId.class);
                Yodo1MasRewardAdapterBase reward = constructor.newInstance(adId);
                reward.advertCode = getAdvertCode();
                reward.sdkVersion = getSDKVersion();
                reward.mediationVersion = getMediationVersion();
                return reward;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /********************************** Interstitial **********************************/
    protected abstract Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass();


    /**
     * Uses the same reflective path as getRewardAdapter, so callers must handle a null result.
     */
    public Yodo1MasInterstitialAdapterBase getInterstitialAdapter(AdId adId) {
        Class<? extends Yodo1MasInterstitialAdapterBase> clz = interstitialAdapterClass();

        if (clz != null) {
            try {
                Constructor<? extends Yodo1MasInterstitialAdapterBase> constructor = clz.getConstructor(AdId.class);
                Yodo1MasInterstitialAdapterBase interstitial = constructor.newInstance(adId);
                interstitial.advertCode = getAdvertCode();
                interstitial.sdkVersion = getSDKVersion();
                interstitial.mediationVersion = getMediationVersion();
                return interstitial;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /********************************** Native **********************************/
    public abstract Class<? extends Yodo1MasNativeAdapterBase> nativeAdapterClass();


    /**
     * Needs a public constructor taking a List; it is handed the nativeAdIds field object itself
     * rather than a single AdId.
     */
    public Yodo1MasNativeAdapterBase getNativeAdapter() {
        Class<? extends Yodo1MasNativeAdapterBase> clz = nativeAdapterClass();

        if (clz != null) {
            try {
                Constructor<? extends Yodo1MasNativeAdapterBase> constructor = clz.getConstructor(List.class);
                Yodo1MasNativeAdapterBase nativeAd = constructor.newInstance(nativeAdIds);
                nativeAd.advertCode = getAdvertCode();
                nativeAd.sdkVersion = getSDKVersion();
                nativeAd.mediationVersion = getMediationVersion();
                return nativeAd;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /********************************** Banner **********************************/
    public abstract Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass();


    public Yodo1MasBannerAdapterBase getBannerAdapter() {
        Class<? extends Yodo1MasBannerAdapterBase> clz = bannerAdapterClass();

        if (clz != null) {
            try {
                Constructor<? extends Yodo1MasBannerAdapterBase> constructor = clz.getConstructor(List.class);
                Yodo1MasBannerAdapterBase banner = constructor.newInstance(bannerAdIds);
                // Only banner units get a back reference to this network adapter.
                banner.relateAdapter = this;
                banner.advertCode = getAdvertCode();
                banner.sdkVersion = getSDKVersion();
                banner.mediationVersion = getMediationVersion();
                return banner;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /********************************** Rewarded Interstitial **********************************/
    protected abstract Class<? extends Yodo1MasRewardedInterstitialAdapterBase> rewardedInterstitialAdapterClass();


    /**
     * Built from rewardedInterstitialAdIds, the same way native and banner units are built from
     * their lists.
     */
    public Yodo1MasRewardedInterstitialAdapterBase getRewardedInterstitialAdapter() {
        Class<? extends Yodo1MasRewardedInterstitialAdapterBase> clz = rewardedInterstitialAdapterClass();

        if (clz != null) {
            try {
                Constructor<? extends Yodo1MasRewardedInterstitialAdapterBase> constructor = clz.getConstructor(List.class);
                Yodo1MasRewardedInterstitialAdapterBase rewardedInterstitial = constructor.newInstance(rewardedInterstitialAdIds);
                rewardedInterstitial.advertCode = getAdvertCode();
                rewardedInterstitial.sdkVersion = getSDKVersion();
                rewardedInterstitial.mediationVersion = getMediationVersion();
                return rewardedInterstitial;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }

    /********************************** App Open **********************************/
    protected abstract Class<? extends Yodo1MasAppOpenAdapterBase> appOpenAdapterClass();


    /**
     * Built for one AdId, like reward and interstitial units, and null on any failure.
     */
    public Yodo1MasAppOpenAdapterBase getAppOpenAdapter(AdId adId) {
        Class<? extends Yodo1MasAppOpenAdapterBase> clz = appOpenAdapterClass();

        if (clz != null) {
            try {
                Constructor<? extends Yodo1MasAppOpenAdapterBase> constructor = clz.getConstructor(AdId.class);
                Yodo1MasAppOpenAdapterBase appOpen = constructor.newInstance(adId);
                appOpen.advertCode = getAdvertCode();
                appOpen.sdkVersion = getSDKVersion();
                appOpen.mediationVersion = getMediationVersion();
                return appOpen;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return null;
    }


    /**
     * Clears only the init flag; the stored context, activity, config and AdId lists are kept.
     */
    public void resetAds() {
        init = false;
    }

    /**
     * Statuses used by unit adapters; the interstitial base sets NONE, LOADED, OPENED and ERROR.
     */
    public enum AdvertStatus {
        NONE, LOADING, LOADED, OPENED, ERROR,
    }

    public enum AdvertState {
        NONE, LOADING, LOADED,
    }


    /**
     * Identifies one ad unit on a network; when object is set it must be a
     * Yodo1MasNetworkPlacement, whose price drives the ordering.
     */
    public static class AdId implements Comparable<AdId> {
        public String networkName;
        public String adId;
        public Object object;

        public String appId;
        public String appKey;

        public AdId(@NonNull String networkName, @NonNull String adId, @Nullable final Object object) {
            this.networkName = networkName;
            this.adId = adId;
            this.object = object;
        }

        public AdId(@NonNull String networkName, @Nullable String appId, @Nullable String appKey, @NonNull String adId, @Nullable final Object object) {
            this.networkName = networkName;
            this.adId = adId;
            this.object = object;
            this.appId = appId;
            this.appKey = appKey;
        }

        @Override
        public int compareTo(AdId advertId) {
            // A null argument sorts after this one.
            if (advertId == null) {
                return -1;
            }

            // An argument whose network name is exactly "APPLOVIN" is ranked before this one,
            // whatever this one is.
            if (!TextUtils.isEmpty(advertId.networkName) && advertId.networkName.equals("APPLOVIN")) {
                return 1;
            }

            if (object != null && advertId.object != null) {
                // Puts the higher price first because the arguments are reversed: this at 2.0
                // against 1.0 gives Double.compare(1.0, 2.0) = -1, so this sorts first. Both
                // objects are cast, so any other object type throws ClassCastException.
                return Double.compare(((Yodo1MasNetworkPlacement) advertId.object).price, ((Yodo1MasNetworkPlacement) object).price);
            } else if (object == null && advertId.object != null) {
                return -1;
            } else if (object != null) {
                return 1;
            } else {
                return 0;
            }
        }
    }

    public interface InitCallback {
        void onAdapterInitSuccessful(@NonNull String advertCode);

        void onAdapterInitFailed(@NonNull String advertCode, @NonNull Yodo1MasError error);
    }

    /**
     * Network init settings passed to initSDK and kept in initConfig.
     */
    public static class Config {
        public String name;
        public String appId;
        public String appKey;
        public Yodo1MasInitMediationAdapterInfo amazon;

        public Config(final String name, final String appId, final String appKey, final Yodo1MasInitMediationAdapterInfo amazon) {
            this.name = name;
            this.appId = appId;
            this.appKey = appKey;
            this.amazon = amazon;
        }
    }
}
