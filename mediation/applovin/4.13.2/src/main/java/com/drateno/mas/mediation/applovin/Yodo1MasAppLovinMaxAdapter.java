/*
 * Initializes the AppLovin SDK, configures the Amazon ad SDK for MAX when Amazon settings are
 * present, and hands out the per-format ad adapters. initSDK pushes the GDPR, COPPA and CCPA flags
 * before starting initialization. When initialization completes it reports success, may open the
 * mediation debugger, and applies any stored user identifier. The reward, interstitial and
 * app-open getters register this object as their record listener. For those formats, onAdDisplayed
 * turns each impression into a Yodo1MasAdRecord for the report helper. Banner and native adapters
 * are returned without that listener.
 */
package com.drateno.mas.mediation.applovin;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.amazon.device.ads.AdRegistration;
import com.amazon.device.ads.DTBAdNetwork;
import com.amazon.device.ads.DTBAdNetworkInfo;
import com.amazon.device.ads.MRAIDPolicy;
import com.applovin.mediation.MaxAd;
import com.applovin.sdk.AppLovinPrivacySettings;
import com.applovin.sdk.AppLovinSdk;
import com.drateno.mas.Yodo1Mas;
import com.drateno.mas.Yodo1MasLog;
import com.drateno.mas.appopenad.Yodo1MasAppOpenAdapterBase;
import com.drateno.mas.banner.Yodo1MasBannerAdapterBase;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasInitMediationAdapterInfo;
import com.drateno.mas.interstitial.Yodo1MasInterstitialAdapterBase;
import com.drateno.mas.mediation.Yodo1MasAdapterBase;
import com.drateno.mas.nativeads.Yodo1MasNativeAdapterBase;
import com.drateno.mas.reportad.Yodo1MasAdRecord;
import com.drateno.mas.reportad.Yodo1MasAdReportHelper;
import com.drateno.mas.reward.Yodo1MasRewardAdapterBase;
import com.drateno.mas.rewardedinterstitial.Yodo1MasRewardedInterstitialAdapterBase;
import com.drateno.mas.utils.Yodo1MasUtils;

public class Yodo1MasAppLovinMaxAdapter extends Yodo1MasAdapterBase implements Yodo1MasMaxAdRecordListener {

    public boolean isMax() {
        return true;
    }

    /**
     * Does nothing when there is no Amazon config or its app_id is empty. Otherwise it registers
     * the app id, marks MAX as the mediating network, and allows MRAID 1.0 to 3.0 under the custom
     * policy. It is called only from initSDK, only when isMax() is true and the SDK was not yet
     * initialized.
     */
    private void initAmazon(Activity activity) {
        Yodo1MasInitMediationAdapterInfo amazonInfo = super.initConfig.amazon;
        if (amazonInfo == null || TextUtils.isEmpty(amazonInfo.app_id)) {
            return;
        }
        AdRegistration.getInstance(amazonInfo.app_id, activity);
        AdRegistration.setAdNetworkInfo(new DTBAdNetworkInfo(DTBAdNetwork.MAX));
        AdRegistration.setMRAIDSupportedVersions(new String[]{"1.0", "2.0", "3.0"});
        AdRegistration.setMRAIDPolicy(MRAIDPolicy.CUSTOM);
    }

    public String getAdvertCode() {
        return "APPLOVIN";
    }

    public String getSDKVersion() {
        return AppLovinSdk.VERSION;
    }

    public String getMediationVersion() {
        return BuildConfig.MAS_VERSION_NAME;
    }

    @Override
    public void initSDK(@NonNull Activity activity, @NonNull Config config, @Nullable InitCallback callback) {
        // The base call runs first because the code below reads super.currentActivity and
        // super.initConfig, which this class never assigns.
        super.initSDK(activity, config, callback);
        if (!isInitSDK()) {
            // The init flag is set here, before initializeSdk's completion runs, not inside that
            // completion.
            super.init = true;
            if (isMax()) {
                AppLovinSdk.getInstance(super.currentActivity).setMediationProvider("max");
                //配置Amazon
                initAmazon(activity);
            }
            // Privacy flags are applied before initializeSdk so the SDK starts with the current
            // consent, age-restriction and do-not-sell values.
            updatePrivacy();
            // The completion reports success whatever the configuration holds. The debugger opens
            // only when the manifest meta-data flag is true, and that flag defaults to false.
            AppLovinSdk.initializeSdk(super.currentActivity, configuration -> {
                String message = "method: onSdkInitialized, configuration: " + configuration.getConsentDialogState();
                Yodo1MasLog.d(TAG, message);
                if (callback != null) {
                    callback.onAdapterInitSuccessful(getAdvertCode());
                }
                // 显示调试器（测试工具）
                //Begin the mediation debugger
                if (Yodo1MasUtils.getMetaData(activity, "com.drateno.mas.EnableAppLovinMediationDebugger", false)) {
                    AppLovinSdk.getInstance(activity).showMediationDebugger();
                }
                String userIdentifier = Yodo1MasHelper.getInstance().getUserIdentifier();
                if (!TextUtils.isEmpty(userIdentifier)) {
                    updateUserIdentifier(userIdentifier);
                }
            });
        } else {
            // On an already-initialized adapter the callback gets success at once, with no second
            // initialization and no privacy update.
            if (callback != null) {
                callback.onAdapterInitSuccessful(getAdvertCode());
            }
        }
    }

    //----GDPR、COPPA、CCPA
    @Override
    public void updatePrivacy() {
        super.updatePrivacy();
        // With no current activity nothing is sent to AppLovin. The three flags are read fresh on
        // each call, so calling again after a consent change pushes the new values.
        if (super.currentActivity != null) {
            AppLovinPrivacySettings.setHasUserConsent(Yodo1MasHelper.getInstance().isGDPRUserConsent(), super.currentActivity);
            AppLovinPrivacySettings.setIsAgeRestrictedUser(Yodo1MasHelper.getInstance().isCOPPAAgeRestricted(), super.currentActivity);
            AppLovinPrivacySettings.setDoNotSell(Yodo1MasHelper.getInstance().isCCPADoNotSell(), super.currentActivity);
        }
    }

    public void updateUserIdentifier(String userIdentifier) {
        // A null activity or an empty identifier is ignored rather than clearing an identifier
        // already set.
        if (super.currentActivity == null || TextUtils.isEmpty(userIdentifier)) {
            return;
        }
        AppLovinSdk.getInstance(super.currentActivity).setUserIdentifier(userIdentifier);
    }

    public Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        return Yodo1MasAppLovinMaxRewardAdapter.class;
    }

    @Override
    public Yodo1MasRewardAdapterBase getRewardAdapter(AdId adId) {
        // The base adapter is cast and this object is registered as its record listener on every
        // call, so its impressions reach onAdDisplayed. The interstitial and app-open getters
        // below do the same.
        Yodo1MasAppLovinMaxRewardAdapter adapter = (Yodo1MasAppLovinMaxRewardAdapter) super.getRewardAdapter(adId);
        adapter.setAdRecordListener(this);
        return adapter;
    }

    public Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
        return Yodo1MasAppLovinMaxInterstitialAdapter.class;
    }

    @Override
    public Yodo1MasInterstitialAdapterBase getInterstitialAdapter(AdId adId) {
        Yodo1MasAppLovinMaxInterstitialAdapter adapter = (Yodo1MasAppLovinMaxInterstitialAdapter) super.getInterstitialAdapter(adId);
        adapter.setAdRecordListener(this);
        return adapter;
    }

    public Class<? extends Yodo1MasNativeAdapterBase> nativeAdapterClass() {
        return Yodo1MasAppLovinMaxNativeAdapter.class;
    }

    @Override
    public Yodo1MasNativeAdapterBase getNativeAdapter() {
        return super.getNativeAdapter();
    }

    public Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass() {
        return Yodo1MasAppLovinMaxBannerAdapter.class;
    }

    @Override
    public Yodo1MasBannerAdapterBase getBannerAdapter() {
        return super.getBannerAdapter();
    }

    public Class<? extends Yodo1MasRewardedInterstitialAdapterBase> rewardedInterstitialAdapterClass() {
        // Returns null, so no rewarded-interstitial adapter class is supplied for this network.
        return null;
    }

    public Class<? extends Yodo1MasAppOpenAdapterBase> appOpenAdapterClass() {
        return Yodo1MasApplovinMaxAppOpenAdapter.class;
    }

    @Override
    public Yodo1MasAppOpenAdapterBase getAppOpenAdapter(AdId adId) {
        Yodo1MasApplovinMaxAppOpenAdapter adapter = (Yodo1MasApplovinMaxAppOpenAdapter) super.getAppOpenAdapter(adId);
        adapter.setAdRecordListener(this);
        return adapter;
    }

    @Override
    public void onAdDisplayed(Yodo1Mas.AdType adType, MaxAd ad) {
        // Each display creates one record from the MaxAd: format label, network, unit id, creative
        // and review ids, DSP name and id, and the display time in epoch milliseconds. Video URL,
        // serve id, advertiser and package name are set to null.
        Yodo1MasAdRecord record = new Yodo1MasAdRecord();
        record.mas_ad_type = adType.getValue();
        record.ad_format = ad.getFormat().getLabel();
        record.ad_network = ad.getNetworkName();
        record.ad_unit_id = ad.getAdUnitId();
        record.video_url = null;
        record.serve_id = null;
        record.creative_id = ad.getCreativeId();
        record.ad_review_creative_id = ad.getAdReviewCreativeId();
        record.dsp_name = ad.getDspName();
        record.dsp_id = ad.getDspId();
        record.ad_display_timestamp = System.currentTimeMillis();
        record.advertiser = null;
        record.ad_package_name = null;
        Yodo1MasAdReportHelper.getInstance().addRecord(record);
    }
}
