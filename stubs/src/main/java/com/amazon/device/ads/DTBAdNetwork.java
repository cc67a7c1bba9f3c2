// Stand-in for com.amazon.device.ads.DTBAdNetwork of Amazon's ad SDK.
package com.amazon.device.ads;

public enum DTBAdNetwork {
    MAX
}
