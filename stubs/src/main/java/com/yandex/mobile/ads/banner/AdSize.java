// Stand-in for the Yandex Mobile Ads SDK's com.yandex.mobile.ads.banner.AdSize: a banner size in dp.
package com.yandex.mobile.ads.banner;

public final class AdSize {

    public static final AdSize BANNER_320x50 = new AdSize(320, 50);

    private final int width;
    private final int height;

    public AdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }
}
