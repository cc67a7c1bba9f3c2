// Stand-in for the Bigo Ads SDK: a rewarded video ad request.
package sg.bigo.ads.api;

public class RewardVideoAdRequest extends AdRequest {

    RewardVideoAdRequest(String slotId) {
        super(slotId);
    }

    public static class Builder extends AdRequest.Builder {
        @Override
        public RewardVideoAdRequest build() {
            return new RewardVideoAdRequest(slotId);
        }
    }
}
