// Stand-in for the Bigo Ads SDK: a loaded rewarded video; a show rewards before it closes.
package sg.bigo.ads.api;

public class RewardVideoAd extends Ad<RewardAdInteractionListener> {

    RewardVideoAd(String slotId) {
        super(slotId);
    }

    public void show() {
        present(() -> listener.onAdRewarded());
    }
}
