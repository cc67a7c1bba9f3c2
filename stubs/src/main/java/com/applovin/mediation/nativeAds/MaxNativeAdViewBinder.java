// Stand-in for com.applovin.mediation.nativeAds.MaxNativeAdViewBinder of the AppLovin MAX SDK: the
// layout (a resource id or a view) of a native ad and the id of its title view.
package com.applovin.mediation.nativeAds;

import android.view.View;

public class MaxNativeAdViewBinder {

    final int layoutResourceId;
    final View mainView;
    final int titleTextViewId;

    private MaxNativeAdViewBinder(Builder builder) {
        layoutResourceId = builder.layoutResourceId;
        mainView = builder.mainView;
        titleTextViewId = builder.titleTextViewId;
    }

    public static class Builder {
        private final int layoutResourceId;
        private final View mainView;
        private int titleTextViewId = View.NO_ID;

        public Builder(int layoutResourceId) {
            this.layoutResourceId = layoutResourceId;
            this.mainView = null;
        }

        public Builder(View mainView) {
            this.layoutResourceId = 0;
            this.mainView = mainView;
        }

        public Builder setTitleTextViewId(int id) {
            titleTextViewId = id;
            return this;
        }

        /**
         * This setter and the ones below drop their id, so only the title view is bound; the SDK
         * binder keeps each id and fills those views too.
         */
        public Builder setBodyTextViewId(int id) {
            return this;
        }

        public Builder setAdvertiserTextViewId(int id) {
            return this;
        }

        public Builder setIconImageViewId(int id) {
            return this;
        }

        public Builder setMediaContentViewGroupId(int id) {
            return this;
        }

        public Builder setOptionsContentViewGroupId(int id) {
            return this;
        }

        public Builder setCallToActionButtonId(int id) {
            return this;
        }

        public MaxNativeAdViewBinder build() {
            return new MaxNativeAdViewBinder(this);
        }
    }
}
