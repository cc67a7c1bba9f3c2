/*
 * Carries the app's build options and UMP setting to init, made only through Builder because the
 * constructor is private. Builder writes straight into a single config object and build hands that
 * same object back, so the getters read whatever the Builder last set. Unset fields stay false or
 * null, and the UMP state starts as NOT_SET.
 */
package com.drateno.mas.helper.model;

/**
 * Build options set by the app before init. Unset options keep the defaults below.
 */
public class Yodo1MasAdBuildConfig {

    /**
     * How the app sets the consent (UMP) flow. getValue() is the "umpOnLocal" value sent with the
     * UMP event, in the same words as the server value ("true", "false", "unknown").
     */
    public enum UMPState {
        ENABLE("true"),
        DISABLE("false"),
        NOT_SET("unknown");

        private final String value;

        UMPState(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }

    private boolean enableAdaptiveBanner;
    private boolean enableUserPrivacyDialog;
    private String userAgreementUrl;
    private String privacyPolicyUrl;
    private Yodo1MasUserPrivacyConfig userPrivacyConfig;
    /**
     * Stays NOT_SET ("unknown") unless the app chooses ENABLE or DISABLE through the Builder.
     */
    private UMPState enableUserMessageingPlatform = UMPState.NOT_SET;

    private Yodo1MasAdBuildConfig() {
    }

    public boolean isEnableAdaptiveBanner() {
        return enableAdaptiveBanner;
    }

    public boolean isEnableUserPrivacyDialog() {
        return enableUserPrivacyDialog;
    }

    public String getUserAgreementUrl() {
        return userAgreementUrl;
    }

    public String getPrivacyPolicyUrl() {
        return privacyPolicyUrl;
    }

    public Yodo1MasUserPrivacyConfig getUserPrivacyConfig() {
        return userPrivacyConfig;
    }

    public UMPState isEnableUserMessageingPlatform() {
        return enableUserMessageingPlatform;
    }

    public static class Builder {

        /**
         * Created together with the Builder; every setter writes into it directly.
         */
        private final Yodo1MasAdBuildConfig config = new Yodo1MasAdBuildConfig();

        public Builder enableUserPrivacyDialog(boolean enable) {
            config.enableUserPrivacyDialog = enable;
            return this;
        }

        public Builder userAgreementUrl(String url) {
            config.userAgreementUrl = url;
            return this;
        }

        public Builder privacyPolicyUrl(String url) {
            config.privacyPolicyUrl = url;
            return this;
        }

        public Builder userPrivacyConfig(Yodo1MasUserPrivacyConfig userPrivacyConfig) {
            config.userPrivacyConfig = userPrivacyConfig;
            return this;
        }

        public Builder enableUserMessageingPlatform(UMPState state) {
            config.enableUserMessageingPlatform = state;
            return this;
        }

        /**
         * Returns the object without copying it, so Builder calls made after build still change
         * the config already returned.
         */
        public Yodo1MasAdBuildConfig build() {
            return config;
        }
    }
}
