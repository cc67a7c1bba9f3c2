// Stand-in for the myTarget SDK's com.my.target.common.MyTargetVersion: the SDK version, which the
// debugger reads by reflection.
package com.my.target.common;

public final class MyTargetVersion {

    public static final String VERSION = "5.15.5";

    private MyTargetVersion() {
    }
}
