// Stand-in for com.amazon.device.ads.DTBAdSize of Amazon's ad SDK: a slot (size and slot id) to bid
// on.
package com.amazon.device.ads;

public class DTBAdSize {

    final String slotUUID;

    public DTBAdSize(int width, int height, String slotUUID) {
        this.slotUUID = slotUUID;
    }

    public static class DTBVideo extends DTBAdSize {
        public DTBVideo(int width, int height, String slotUUID) {
            super(width, height, slotUUID);
        }
    }
}
