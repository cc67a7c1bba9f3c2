// Stand-in for the Bigo Ads SDK: a splash ad request.
package sg.bigo.ads.api;

public class SplashAdRequest extends AdRequest {

    SplashAdRequest(String slotId) {
        super(slotId);
    }

    public static class Builder extends AdRequest.Builder {
        /**
         * This stub ignores the name, but the real builder keeps it.
         */
        public Builder withAppName(String appName) {
            return this;
        }

        @Override
        public SplashAdRequest build() {
            return new SplashAdRequest(slotId);
        }
    }
}
