// Stand-in for com.amazon.device.ads.DTBAdResponse of Amazon's ad SDK: a bid.
package com.amazon.device.ads;

public class DTBAdResponse {
}
