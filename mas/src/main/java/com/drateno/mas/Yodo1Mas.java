/*
 * Public facade of the SDK. One eager instance forwards init, the app status listener, the build
 * config, privacy flags and user identity to the Yodo1MasHelper singleton. It also opens the
 * debugger activity and the ad report dialog. It declares the ad type enum and the listener
 * interfaces the SDK reports back through. It keeps no state of its own, so every getter reflects
 * the helper.
 */
package com.drateno.mas;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.drateno.mas.debugger.main.Yodo1MasDebuggerActivity;
import com.drateno.mas.error.Yodo1MasError;
import com.drateno.mas.event.Yodo1MasAdEvent;
import com.drateno.mas.helper.Yodo1MasHelper;
import com.drateno.mas.helper.model.Yodo1MasAdBuildConfig;
import com.drateno.mas.reportad.Yodo1MasAdReportDialogHelper;

/**
 * The SDK's public entry point: init with an app key, privacy settings, the debugger and the ad
 * report dialog. The work is done by Yodo1MasHelper.
 */
public class Yodo1Mas {

    /**
     * Created when the class loads, so getInstance needs no locking.
     */
    private static final Yodo1Mas instance = new Yodo1Mas();

    public static Yodo1Mas getInstance() {
        return instance;
    }

    private Yodo1Mas() {
    }

    /**
     * The result arrives through the listener; callers in this codebase pass null when they do not
     * need it.
     */
    public void initMas(@NonNull Activity activity, @NonNull String appKey, InitListener listener) {
        Yodo1MasHelper.getInstance().initMas(activity, appKey, listener);
    }

    public void setAppStatusListener(AppStatusListener listener) {
        Yodo1MasHelper.getInstance().setAppStatusListener(listener);
    }

    /**
     * Callers set this before initMas, since the privacy dialog and the UMP choice are read from
     * it during init.
     */
    public void setAdBuildConfig(Yodo1MasAdBuildConfig config) {
        Yodo1MasHelper.getInstance().setAdBuildConfig(config);
    }

    public void showDebugger(@NonNull Activity activity) {
        // Starts the debugger as a separate activity on top of the caller.
        activity.startActivity(new Intent(activity, Yodo1MasDebuggerActivity.class));
    }

    public void showPopupToReportAd(@NonNull Activity activity) {
        Yodo1MasAdReportDialogHelper.getInstance().showPopupToReportAd(activity);
    }

    /**
     * Personalized ads need the user's consent, so the personalized state is the GDPR consent.
     */
    public void setPersonalizedState(boolean personalizedState) {
        setGDPR(personalizedState);
    }

    public void setGDPR(boolean consent) {
        Yodo1MasHelper.getInstance().setGDPR(consent);
    }

    public boolean isGDPRUserConsent() {
        return Yodo1MasHelper.getInstance().isGDPRUserConsent();
    }

    public void setCOPPA(boolean ageRestricted) {
        Yodo1MasHelper.getInstance().setCOPPA(ageRestricted);
    }

    public boolean isCOPPAAgeRestricted() {
        return Yodo1MasHelper.getInstance().isCOPPAAgeRestricted();
    }

    public void setCCPA(boolean doNotSell) {
        Yodo1MasHelper.getInstance().setCCPA(doNotSell);
    }

    public boolean isCCPADoNotSell() {
        return Yodo1MasHelper.getInstance().isCCPADoNotSell();
    }

    public int getUserAge() {
        return Yodo1MasHelper.getInstance().getUserAge();
    }

    public String getUserIdentifier() {
        return Yodo1MasHelper.getInstance().getUserIdentifier();
    }

    public void setUserIdentifier(String userIdentifier) {
        Yodo1MasHelper.getInstance().setUserIdentifier(userIdentifier);
    }

    /**
     * getValue is the number sent to Unity and kept in ad records; getName is the analytics and
     * debugger key, and getAdType reads it back.
     */
    public enum AdType {
        Reward(1, "Reward"),
        Interstitial(2, "Interstitial"),
        Banner(3, "Banner"),
        Native(4, "Native"),
        RewardedInterstitial(5, "RewardedInterstitial"),
        AppOpen(6, "AppOpen");

        /**
         * The field name hides Enum.name(). getName and getAdType use this field, and every
         * constant's field matches its own constant name.
         */
        private final int value;
        private final String name;

        AdType(int value, String name) {
            this.value = value;
            this.name = name;
        }

        public int getValue() {
            return value;
        }

        public String getName() {
            return name;
        }

        /**
         * The placement reported when the app gives none.
         */
        public String getDefaultPlacement() {
            // For example, Reward gives "Reward_default".
            return name + "_default";
        }

        /**
         * Scans the values linearly and matches case-sensitively, so "reward" returns null. A null
         * or unknown name also returns null, because equals(null) is false.
         */
        public static AdType getAdType(String name) {
            for (AdType type : values()) {
                if (type.name.equals(name)) {
                    return type;
                }
            }
            return null;
        }
    }

    public interface InitListener {
        void onMasInitSuccessful();

        void onMasInitFailed(@NonNull Yodo1MasError error);
    }

    public interface AppStatusListener {
        void onApplicationEnterForeground();
    }

    public interface RewardListener {
        void onAdOpened(@NonNull Yodo1MasAdEvent event);

        void onAdClosed(@NonNull Yodo1MasAdEvent event);

        void onAdError(@NonNull Yodo1MasAdEvent event, @NonNull Yodo1MasError error);

        void onAdvertRewardEarned(@NonNull Yodo1MasAdEvent event);
    }

    public interface InterstitialListener {
        void onAdOpened(@NonNull Yodo1MasAdEvent event);

        void onAdClosed(@NonNull Yodo1MasAdEvent event);

        void onAdError(@NonNull Yodo1MasAdEvent event, @NonNull Yodo1MasError error);
    }
}
