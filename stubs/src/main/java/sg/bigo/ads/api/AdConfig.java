// Stand-in for the Bigo Ads SDK: the configuration given to initialize.
package sg.bigo.ads.api;

public class AdConfig {

    public static class Builder {
        /**
         * This stub drops the app id, but the real builder keeps it.
         */
        public Builder setAppId(String appId) {
            return this;
        }

        public Builder setDebug(boolean debug) {
            return this;
        }

        public Builder setAge(int age) {
            return this;
        }

        public AdConfig build() {
            return new AdConfig();
        }
    }
}
