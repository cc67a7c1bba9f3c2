// Stand-in for com.amazon.device.ads.DTBAdNetworkInfo of Amazon's ad SDK.
package com.amazon.device.ads;

public class DTBAdNetworkInfo {

    public DTBAdNetworkInfo(DTBAdNetwork network) {
    }
}
