package com.drateno.mas.mediation.bidmachine.adapters.applovin;

final public class BuildConfig {
    public final static boolean DEBUG = false;
    public final static String LIBRARY_PACKAGE_NAME = "com.drateno.mas.mediation.bidmachine.adapters.applovin";
    public final static String BUILD_TYPE = "release";
    final public static int MAS_VERSION_CODE = 1;
    final public static String MAS_VERSION_NAME = "4.18.0";
}
