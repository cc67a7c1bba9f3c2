/*
 * Registers Bigo Ads as a mediation network. It reports the network's code, name and versions, and
 * names the Bigo adapter class for each ad format. It starts the Bigo SDK with the configured app
 * id and passes the host's CCPA and GDPR choices to Bigo. initSDK sets the consent flags through
 * updatePrivacy before it calls BigoAdSdk.initialize. The init flag becomes true only when Bigo
 * reports completion or is found already running. Rewarded interstitial has no Bigo adapter here.
 */
package com.drateno.mas.mediation.bigo;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;

import sg.bigo.ads.BigoAdSdk;
import sg.bigo.ads.ConsentOptions;
import sg.bigo.ads.api.AdConfig;

public class Yodo1MasBigoAdapter extends Yodo1MasAdapterBase {

    /**
     * Maps the host privacy state to Bigo consent. CCPA consent is the inverse of the do-not-sell
     * flag, so do-not-sell true sends consent false. GDPR consent is passed through as it is.
     */
    public static void setBigoPrivacy (Context context) {
        BigoAdSdk.setUserConsent(context, ConsentOptions.CCPA, !Yodo1MasHelper.getInstance().isCCPADoNotSell());
        BigoAdSdk.setUserConsent(context, ConsentOptions.GDPR, Yodo1MasHelper.getInstance().isGDPRUserConsent());
    }

    @Override
    public String getAdvertCode() {
        // This code is passed back in the init success and failure callbacks below to identify
        // this network.
        return "bigo";
    }

    @Override
    public String networkName() {
        return "Bigo Ads";
    }

    @Override
    public String getSDKVersion() {
        return BigoAdSdk.getSDKVersionName();
    }

    @Override
    public String getMediationVersion() {
        return BuildConfig.MAS_VERSION_NAME;
    }

    public @Nullable Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        return Yodo1MasBigoRewardAdapter.class;
    }

    public @Nullable Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
        return Yodo1MasBigoInterstitialAdapter.class;
    }

    public @Nullable Class<? extends Yodo1MasNativeAdapterBase> nativeAdapterClass() {
        return Yodo1MasBigoNativeAdapter.class;
    }

    public @Nullable Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass() {
        return Yodo1MasBigoBannerAdapter.class;
    }

    public @Nullable Class<? extends Yodo1MasRewardedInterstitialAdapterBase> rewardedInterstitialAdapterClass(){
        // Null here means this network supplies no rewarded-interstitial adapter.
        return null;
    }
    
    @Override
    public @Nullable Class<? extends Yodo1MasAppOpenAdapterBase> appOpenAdapterClass() {
        return Yodo1MasBigoAppOpenAdapter.class;
    }

    @Override
    public void initSDK(@NonNull Activity activity, @NonNull Config config, @Nullable InitCallback callback) {
        super.initSDK(activity, config, callback);
        // Bigo is already up when the adapter is made again (a config refresh): no listener comes.
        init = init || BigoAdSdk.isInitialized();

        // When already initialized, success is reported at once. Otherwise, if Bigo is not
        // running, a present app id starts Bigo and an empty one fails with -600001.
        if (!isInitSDK()){
            if (!BigoAdSdk.isInitialized()){
                if (!TextUtils.isEmpty(config.appId)){
                    AdConfig.Builder builder = new AdConfig.Builder();
                    builder.setAppId(config.appId);
                    builder.setDebug(Yodo1MasHelper.getInstance().isDebug());
                    // Age is sent only when positive; a value of 0 or below leaves it unset in the
                    // Bigo config.
                    if (Yodo1MasHelper.getInstance().getUserAge() > 0) {
                        builder.setAge(Yodo1MasHelper.getInstance().getUserAge());
                    }

                    AdConfig adConfig = builder.build();

                    // Consent is set before initialize so that Bigo starts with the current CCPA
                    // and GDPR choices.
                    updatePrivacy();
                    BigoAdSdk.initialize(activity, adConfig, new BigoAdSdk.InitListener() {
                        @Override
                        public void onInitialized() {
                            Yodo1MasLog.d(TAG, "method: onInitializationCompleted, init successful");
                            // Set from the init listener (or above, when Bigo is already up), so
                            // isInitSDK stays false until Bigo reports completion.
                            Yodo1MasBigoAdapter.this.init = true;
                            if (null != callback) {
                                callback.onAdapterInitSuccessful(getAdvertCode());
                            }
                        }
                    });

                } else {
                    if (callback != null){
                        callback.onAdapterInitFailed(getAdvertCode(), new Yodo1MasError(-600001, "config.appId is null"));
                    }
                }
            }
        } else {
            if (callback != null){
                callback.onAdapterInitSuccessful(getAdvertCode());
            }
        }
    }

    @Override
    public boolean isInitSDK() {
        // This needs both the base-class check and Bigo's own state. If either is false, the
        // adapter reports that it is not initialized.
        return super.isInitSDK() && BigoAdSdk.isInitialized();
    }

    @Override
    public void updatePrivacy() {
        super.updatePrivacy();

        // Sends the consent flags to Bigo using the activity stored on the adapter. initSDK also
        // calls this before initialize.
        setBigoPrivacy(this.currentActivity);
    }

}
