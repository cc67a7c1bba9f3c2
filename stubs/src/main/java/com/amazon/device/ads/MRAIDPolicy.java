// Stand-in for com.amazon.device.ads.MRAIDPolicy of Amazon's ad SDK.
package com.amazon.device.ads;

public enum MRAIDPolicy {
    CUSTOM
}
