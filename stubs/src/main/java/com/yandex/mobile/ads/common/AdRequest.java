// Stand-in for the Yandex Mobile Ads SDK's com.yandex.mobile.ads.common.AdRequest: a request with
// no settings.
package com.yandex.mobile.ads.common;

public final class AdRequest {

    private AdRequest() {
    }

    public static final class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
