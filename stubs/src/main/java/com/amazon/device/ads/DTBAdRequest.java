// Stand-in for com.amazon.device.ads.DTBAdRequest of Amazon's ad SDK: a bid request; it answers
// success, or failure when a slot id is empty, on the main thread.
package com.amazon.device.ads;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

public class DTBAdRequest {

    private DTBAdSize[] sizes = new DTBAdSize[0];

    public void setSizes(DTBAdSize... sizes) {
        this.sizes = sizes;
    }

    public void loadAd(DTBAdCallback callback) {
        new Handler(Looper.getMainLooper()).post(() -> {
            boolean ok = sizes.length > 0;
            for (DTBAdSize size : sizes) {
                ok &= !TextUtils.isEmpty(size.slotUUID);
            }
            if (ok) {
                callback.onSuccess(new DTBAdResponse());
            } else {
                callback.onFailure(new AdError());
            }
        });
    }
}
