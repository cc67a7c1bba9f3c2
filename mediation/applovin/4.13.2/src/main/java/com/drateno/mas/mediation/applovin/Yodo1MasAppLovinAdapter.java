/*
 * Connects the AppLovin SDK to the mediation layer. initSDK starts the SDK and reports success
 * through the init callback, either once AppLovin's completion callback fires or at once if the
 * adapter is already initialized. updatePrivacy copies the GDPR, COPPA and CCPA flags held by the
 * shared Yodo1MasHelper into AppLovin's privacy settings, and this runs again after initialization
 * completes. The class accessors tell the mediation layer which adapter class serves the reward,
 * interstitial and banner formats, while native, rewarded interstitial and app open return null
 * and so have no AppLovin adapter here.
 */
package com.drateno.mas.mediation.applovin;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;

public class Yodo1MasAppLovinAdapter extends Yodo1MasAdapterBase {

    /**
     * Reads each of the three consent flags from the Yodo1MasHelper singleton and hands it to
     * AppLovinPrivacySettings with the activity as context. It is static so it can be called
     * without an adapter instance, and a null activity leaves all three settings unchanged.
     */
    public static void setAppLovinPrivacy(Activity activity){
        if(activity == null){
            return;
        }

        //GDPR
        boolean isGDPRUserConsent = Yodo1MasHelper.getInstance().isGDPRUserConsent();
        AppLovinPrivacySettings.setHasUserConsent(isGDPRUserConsent, activity);

        //COPPA
        boolean isCOPPAAgeRestricted = Yodo1MasHelper.getInstance().isCOPPAAgeRestricted();
        AppLovinPrivacySettings.setIsAgeRestrictedUser(isCOPPAAgeRestricted, activity);

        //CCPA
        boolean isCCPADoNotSell = Yodo1MasHelper.getInstance().isCCPADoNotSell();
        AppLovinPrivacySettings.setDoNotSell(isCCPADoNotSell, activity);
    }

    @Override
    public String getAdvertCode() {
        // This code is also the identifier passed to onAdapterInitSuccessful, in both the
        // first-time path and the already-initialized path.
        return "applovin";
    }

    @Override
    public String networkName() {
        return "AppLovin";
    }

    @Override
    public String getSDKVersion(){
        return AppLovinSdk.VERSION;
    }

    @Override
    public String getMediationVersion() {
        return BuildConfig.MAS_VERSION_NAME;
    }

    @Override
    public void initSDK(@NonNull Activity activity, @NonNull Config config, @Nullable InitCallback callback) {
        super.initSDK(activity, config, callback);
        // The init flag is set before the asynchronous initializeSdk call, so success is reported
        // later from the completion lambda rather than here. A call made when isInitSDK is already
        // true skips initialization and reports success immediately.
        if(!isInitSDK()) {
            super.init = true;
            AppLovinSdk.initializeSdk(currentActivity, configuration -> {
                String configurationString = "method: " + "onSdkInitialized" + ", configuration: " + configuration.getConsentDialogState();
                Yodo1MasLog.d(TAG, configurationString);
                // Privacy is applied again once the SDK reports it is initialized. This keeps the
                // consent flags current even if they changed while initialization was running.
                updatePrivacy();
                if (callback != null) {
                    callback.onAdapterInitSuccessful(getAdvertCode());
                }
            });
        }else {
            if (callback != null) {
                callback.onAdapterInitSuccessful(getAdvertCode());
            }
        }
    }

    @Override
    public void updatePrivacy() {
        super.updatePrivacy();

        // Uses the adapter's currentActivity, so if it is still null the static helper returns
        // without applying anything.
        setAppLovinPrivacy(currentActivity);
    }

    @Override
    public Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        return Yodo1MasAppLovinRewardAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
        return Yodo1MasAppLovinInterstitialAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasNativeAdapterBase> nativeAdapterClass() {
        // A null class means the mediation layer has no AppLovin adapter for native ads; the same
        // holds for rewarded interstitial and app open below.
        return null;
    }

    @Override
    public Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass() {
        return Yodo1MasAppLovinBannerAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasRewardedInterstitialAdapterBase> rewardedInterstitialAdapterClass() {
        return null;
    }

    @Override
    public Class<? extends Yodo1MasAppOpenAdapterBase> appOpenAdapterClass() {
        return null;
    }
}
