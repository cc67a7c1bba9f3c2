/*
 * Holds the view IDs inside a host-supplied native ad layout: icon, title, advertiser, body,
 * options container, media container and call-to-action button. The native ad view hands this
 * object to each adapter before loading. Every setter returns the builder, so calls can be
 * chained.
 */
package com.drateno.mas.nativeads;

import androidx.annotation.IdRes;

public class Yodo1MasNativeAdViewBuilder {
    /**
     * Each ID stays 0 until set, and 0 is never a valid Android resource ID.
     */
    @IdRes
    private int iconImageViewId;
    @IdRes
    private int titleTextViewId;
    @IdRes
    private int advertiserTextViewId;
    @IdRes
    private int bodyTextViewId;
    @IdRes
    private int optionsContentViewGroupId;
    @IdRes
    private int mediaContentViewGroupId;
    @IdRes
    private int callToActionButtonId;

    public int getIconImageViewId() {
        return iconImageViewId;
    }

    /**
     * Each setter stores one ID and returns this builder; the same pattern applies to all seven
     * fields.
     */
    public Yodo1MasNativeAdViewBuilder setIconImageViewId(int iconImageViewId) {
        this.iconImageViewId = iconImageViewId;
        return this;
    }

    public int getTitleTextViewId() {
        return titleTextViewId;
    }

    public Yodo1MasNativeAdViewBuilder setTitleTextViewId(int titleTextViewId) {
        this.titleTextViewId = titleTextViewId;
        return this;
    }

    public int getAdvertiserTextViewId() {
        return advertiserTextViewId;
    }

    public Yodo1MasNativeAdViewBuilder setAdvertiserTextViewId(int advertiserTextViewId) {
        this.advertiserTextViewId = advertiserTextViewId;
        return this;
    }

    public int getBodyTextViewId() {
        return bodyTextViewId;
    }

    public Yodo1MasNativeAdViewBuilder setBodyTextViewId(int bodyTextViewId) {
        this.bodyTextViewId = bodyTextViewId;
        return this;
    }

    public int getOptionsContentViewGroupId() {
        return optionsContentViewGroupId;
    }

    public Yodo1MasNativeAdViewBuilder setOptionsContentViewGroupId(int optionsContentViewGroupId) {
        this.optionsContentViewGroupId = optionsContentViewGroupId;
        return this;
    }

    public int getMediaContentViewGroupId() {
        return mediaContentViewGroupId;
    }

    public Yodo1MasNativeAdViewBuilder setMediaContentViewGroupId(int mediaContentViewGroupId) {
        this.mediaContentViewGroupId = mediaContentViewGroupId;
        return this;
    }

    public int getCallToActionButtonId() {
        return callToActionButtonId;
    }

    public Yodo1MasNativeAdViewBuilder setCallToActionButtonId(int callToActionButtonId) {
        this.callToActionButtonId = callToActionButtonId;
        return this;
    }
}
