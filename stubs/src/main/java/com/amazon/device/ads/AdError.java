// Stand-in for com.amazon.device.ads.AdError of Amazon's ad SDK: a failed bid.
package com.amazon.device.ads;

public class AdError {
}
