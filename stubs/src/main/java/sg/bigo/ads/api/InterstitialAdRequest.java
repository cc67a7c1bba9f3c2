// Stand-in for the Bigo Ads SDK: a interstitial ad request.
package sg.bigo.ads.api;

public class InterstitialAdRequest extends AdRequest {

    InterstitialAdRequest(String slotId) {
        super(slotId);
    }

    public static class Builder extends AdRequest.Builder {
        @Override
        public InterstitialAdRequest build() {
            return new InterstitialAdRequest(slotId);
        }
    }
}
