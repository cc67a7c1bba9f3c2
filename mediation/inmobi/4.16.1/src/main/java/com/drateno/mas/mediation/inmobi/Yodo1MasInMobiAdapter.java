/*
 * Registers the InMobi network with the mediation layer and starts the InMobi SDK. initSDK first
 * defers to the base class, then reports success at once if already initialized, or fails if no
 * app id is set; otherwise it starts the SDK and leaves the outcome to an asynchronous callback.
 * On success that callback sets the shared init flag and applies GDPR and COPPA settings before
 * telling the listener. The adapter-class methods name the per-format adapters for reward,
 * interstitial and banner, and return null for the other formats.
 */
package com.drateno.mas.mediation.inmobi;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.inmobi.sdk.InMobiSdk;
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

import org.json.JSONException;
import org.json.JSONObject;

public class Yodo1MasInMobiAdapter extends Yodo1MasAdapterBase {

    @Override
    public String getAdvertCode() {
        return "inmobi";
    }

    @Override
    public String networkName() {
        return "InMobi";
    }

    @Override
    public String getSDKVersion() {
        return "10.8.3";
    }

    @Override
    public String getMediationVersion() {
        return "4.16.1";
    }

    @Override
    public void initSDK(@NonNull Activity activity, @NonNull Config config, @Nullable InitCallback listener) {
        super.initSDK(activity, config, listener);

        // A repeated call after success reports success again without starting the SDK a second
        // time.
        if (isInitSDK()) {
            if (listener != null) {
                listener.onAdapterInitSuccessful(getAdvertCode());
            }
            return;
        }

        // TextUtils.isEmpty is true for both null and "", so either one fails here with -600001
        // before any SDK call.
        if (TextUtils.isEmpty(config.appId)) {
            if (listener != null) {
                listener.onAdapterInitFailed(getAdvertCode(), new Yodo1MasError(-600001, "config.appId is null"));
            }
            return;
        }

        // initSDK returns before this callback runs, so the listener hears the result only from
        // inside it and never synchronously on this path.
        InMobiSdk.init(applicationContext, config.appId, null, error -> {
            Yodo1MasLog.d(TAG, "method: onInitializationComplete, error: " + (error != null ? error.toString() : null));
            if (error == null) {
                init = true;
                // Privacy is pushed only after a successful init, so consent values reach an SDK
                // that has started.
                updatePrivacy();

                if (listener != null) {
                    listener.onAdapterInitSuccessful(getAdvertCode());
                }
            } else {
                // Failure leaves init false and passes the SDK's own message on under the same
                // -600001 code used for a missing app id.
                init = false;

                if (listener != null) {
                    listener.onAdapterInitFailed(getAdvertCode(), new Yodo1MasError(-600001, error.getMessage()));
                }
            }
        });
    }

    @Override
    public void updatePrivacy() {
        super.updatePrivacy();

        setInMobiPrivacy();
    }

    /**
     * Static, so it can run without an adapter instance; every value comes from the helper
     * singleton or default shared preferences.
     */
    public static void setInMobiPrivacy() {

        /// InMobi Privacy for GDPR
        JSONObject consentObj = new JSONObject();
        try {
            // Both GDPR keys come from the same flag: consent true gives true and "1", consent
            // false gives false and "0".
            consentObj.put("gdpr_consent_available", Yodo1MasHelper.getInstance().isGDPRUserConsent());
            consentObj.put("gdpr", Yodo1MasHelper.getInstance().isGDPRUserConsent() ? "1" : "0");
            SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(Yodo1MasHelper.getInstance().getApplication());
            // The stored TCF purpose-consents string is passed as is, or "" when nothing has been
            // stored.
            consentObj.put("gdpr_consent", sharedPreferences.getString("IABTCF_PurposeConsents" , ""));
        } catch (JSONException e) {
            // A JSON error is only printed; the SDK still receives whatever keys were put before
            // the failure.
            e.printStackTrace();
        }
        InMobiSdk.updateGDPRConsent(consentObj);

        /// InMobi Privacy for COPPA
        InMobiSdk.setIsAgeRestricted(Yodo1MasHelper.getInstance().isCOPPAAgeRestricted());
    }

    @Override
    public Class<? extends Yodo1MasRewardAdapterBase> rewardAdapterClass() {
        return Yodo1MasInMobiRewardAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasInterstitialAdapterBase> interstitialAdapterClass() {
        return Yodo1MasInMobiInterstitialAdapter.class;
    }

    @Override
    public Class<? extends Yodo1MasNativeAdapterBase> nativeAdapterClass() {
        // Null tells the mediation layer that this network has no adapter for the format.
        return null;
    }

    @Override
    public Class<? extends Yodo1MasBannerAdapterBase> bannerAdapterClass() {
        return Yodo1MasInMobiBannerAdapter.class;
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
