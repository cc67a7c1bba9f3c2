/*
 * Banner sizes, each tied to a fixed int, so the mapping does not depend on the order of
 * declaration.
 */
package com.drateno.mas.banner;

/**
 * Banner sizes. getValue() is the int that Unity sends as adSize.
 */
public enum Yodo1MasBannerAdSize {
    Banner(0),
    LargeBanner(1),
    IABMediumRectangle(2),
    SmartBanner(3),
    AdaptiveBanner(4);

    /**
     * Set once by the constructor; ordinal() is never used for this.
     */
    private final int value;

    Yodo1MasBannerAdSize(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
