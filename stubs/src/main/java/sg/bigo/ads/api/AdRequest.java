// Stand-in for the Bigo Ads SDK: what its ad requests share.
package sg.bigo.ads.api;

public abstract class AdRequest {
    final String slotId;

    AdRequest(String slotId) {
        this.slotId = slotId;
    }

    public abstract static class Builder {
        String slotId;

        public Builder withSlotId(String slotId) {
            this.slotId = slotId;
            return this;
        }

        /**
         * This stub ignores the age, but the real builder keeps it.
         */
        public Builder withAge(int age) {
            return this;
        }

        public abstract AdRequest build();
    }
}
