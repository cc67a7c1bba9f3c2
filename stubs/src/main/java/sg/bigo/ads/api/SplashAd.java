// Stand-in for the Bigo Ads SDK: a loaded splash ad; a show plays to its end before it closes.
package sg.bigo.ads.api;

public class SplashAd extends Ad<SplashAdInteractionListener> {

    SplashAd(String slotId) {
        super(slotId);
    }

    public void show() {
        present(() -> listener.onAdFinished());
    }
}
