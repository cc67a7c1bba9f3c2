// Stand-in for com.amazon.device.ads.DTBAdCallback of Amazon's ad SDK.
package com.amazon.device.ads;

public interface DTBAdCallback {
    void onFailure(AdError adError);

    void onSuccess(DTBAdResponse adResponse);
}
