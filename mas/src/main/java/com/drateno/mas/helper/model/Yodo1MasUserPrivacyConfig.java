/*
 * Holds the colours of the age dialog, built only through Builder because the constructor is
 * private. Builder writes into a single config object, and build returns that same object, so
 * later Builder calls still change it. The getters hand the colours to the dialog as Android
 * colour ints.
 */
package com.drateno.mas.helper.model;

import android.graphics.Color;

/**
 * Colours of the age dialog. A button background of 0 keeps the layout's own button tint.
 */
public class Yodo1MasUserPrivacyConfig {

    /**
     * Defaults: white title and content backgrounds, black title and content text, white button
     * text.
     */
    private int titleBackgroundColor = Color.WHITE;
    private int titleTextColor = Color.BLACK;
    private int contentBackgroundColor = Color.WHITE;
    private int contentTextColor = Color.BLACK;
    private int buttonBackgroundColor = 0;
    private int buttonTextColor = Color.WHITE;

    private Yodo1MasUserPrivacyConfig() {
    }

    public int getTitleBackgroundColor() {
        return titleBackgroundColor;
    }

    public int getTitleTextColor() {
        return titleTextColor;
    }

    public int getContentBackgroundColor() {
        return contentBackgroundColor;
    }

    public int getContentTextColor() {
        return contentTextColor;
    }

    public int getButtonBackgroundColor() {
        return buttonBackgroundColor;
    }

    public int getButtonTextColor() {
        return buttonTextColor;
    }

    public static class Builder {

        /**
         * Created with the Builder and returned by build without a copy.
         */
        private final Yodo1MasUserPrivacyConfig config = new Yodo1MasUserPrivacyConfig();

        public Builder titleBackgroundColor(int color) {
            config.titleBackgroundColor = color;
            return this;
        }

        public Builder titleTextColor(int color) {
            config.titleTextColor = color;
            return this;
        }

        public Builder contentBackgroundColor(int color) {
            config.contentBackgroundColor = color;
            return this;
        }

        public Builder contentTextColor(int color) {
            config.contentTextColor = color;
            return this;
        }

        public Builder buttonBackgroundColor(int color) {
            config.buttonBackgroundColor = color;
            return this;
        }

        public Builder buttonTextColor(int color) {
            config.buttonTextColor = color;
            return this;
        }

        public Yodo1MasUserPrivacyConfig build() {
            return config;
        }
    }
}
