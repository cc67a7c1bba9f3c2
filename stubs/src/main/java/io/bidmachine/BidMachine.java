// Stand-in for the BidMachine SDK: its state and version. Nothing in this project initialises it.
package io.bidmachine;

public class BidMachine {
    public static final String VERSION = "3.0.0";

    public static boolean isInitialized() {
        // Always false in this stub; the real SDK reports its initialised state.
        return false;
    }
}
