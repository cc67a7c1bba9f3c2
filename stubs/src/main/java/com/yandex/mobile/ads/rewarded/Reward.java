// Stand-in for the Yandex Mobile Ads SDK's com.yandex.mobile.ads.rewarded.Reward: what a user
// earned.
package com.yandex.mobile.ads.rewarded;

public class Reward {

    private final int amount;
    private final String type;

    public Reward(int amount, String type) {
        this.amount = amount;
        this.type = type;
    }

    @Override
    public String toString() {
        return "Reward{amount=" + amount + ", type=" + type + "}";
    }
}
