// Stand-in for the ironSource SDK's com.ironsource.mediationsdk.ISBannerSize: a banner size in dp.
package com.ironsource.mediationsdk;

public class ISBannerSize {

    public static final ISBannerSize BANNER = new ISBannerSize(320, 50);
    public static final ISBannerSize LARGE = new ISBannerSize(320, 90);
    public static final ISBannerSize RECTANGLE = new ISBannerSize(300, 250);
    /** Full width; 50 dp high. */
    public static final ISBannerSize SMART = new ISBannerSize(-1, 50);

    private final int width;
    private final int height;
    private boolean adaptive;

    public ISBannerSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Stored but never read here; the SDK resizes adaptive banners by it.
     */
    public void setAdaptive(boolean adaptive) {
        this.adaptive = adaptive;
    }
}
