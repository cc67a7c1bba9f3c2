// Stand-in for the Bigo Ads SDK: what its loaded ads share. A destroyed ad has expired.
package sg.bigo.ads.api;

import android.os.Handler;
import android.os.Looper;

public class Ad<L extends AdInteractionListener> {
    final String slotId;
    private final Bid bid;
    L listener;
    private boolean expired;

    Ad(String slotId) {
        this.slotId = slotId;
        this.bid = new Bid(slotId);
    }

    public Bid getBid() {
        return bid;
    }

    public boolean isExpired() {
        return expired;
    }

    public void setAdInteractionListener(L listener) {
        this.listener = listener;
    }

    public void destroy() {
        expired = true;
    }

    /** A full-screen show: impression, opened, clicked, then {@code beforeClose}, then closed. */
    void present(Runnable beforeClose) {
        new Handler(Looper.getMainLooper()).post(() -> {
            listener.onAdImpression();
            listener.onAdOpened();
            // This stub always reports a click, but the real SDK does so only on a user tap.
            listener.onAdClicked();
            beforeClose.run();
            listener.onAdClosed();
        });
    }
}
