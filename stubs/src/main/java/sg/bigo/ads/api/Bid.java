// Stand-in for the Bigo Ads SDK: the bid of a loaded ad; its price is derived from the slot id.
package sg.bigo.ads.api;

public class Bid {
    private final double price;

    Bid(String slotId) {
        price = Math.abs(slotId.hashCode() % 1000) / 100.0;
    }

    public double getPrice() {
        return price;
    }

    /**
     * This stub sends no notice, but the real bid reports the win.
     */
    public void notifyWin(Double price, String currency) {
    }

    public void notifyLoss(Double price, String currency, int reason) {
    }
}
