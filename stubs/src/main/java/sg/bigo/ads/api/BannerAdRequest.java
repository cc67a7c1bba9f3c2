// Stand-in for the Bigo Ads SDK: a banner ad request.
package sg.bigo.ads.api;

public class BannerAdRequest extends AdRequest {

    BannerAdRequest(String slotId) {
        super(slotId);
    }

    public static class Builder extends AdRequest.Builder {
        /**
         * This stub ignores the sizes, but the real builder keeps them.
         */
        public Builder withAdSizes(AdSize[] sizes) {
            return this;
        }

        @Override
        public BannerAdRequest build() {
            return new BannerAdRequest(slotId);
        }
    }
}
