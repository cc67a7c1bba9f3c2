// Stand-in for the Mintegral SDK: its version.
package com.mbridge.msdk.out;

public class MBConfiguration {
    public static final String SDK_VERSION = "16.7.61";
}
