// Stand-in for the Bigo Ads SDK: a loaded interstitial ad.
package sg.bigo.ads.api;

public class InterstitialAd extends Ad<AdInteractionListener> {

    InterstitialAd(String slotId) {
        super(slotId);
    }

    public void show() {
        present(() -> { });
    }
}
