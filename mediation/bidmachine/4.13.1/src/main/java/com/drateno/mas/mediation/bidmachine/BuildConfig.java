package com.drateno.mas.mediation.bidmachine;

public final class BuildConfig {

    public static final boolean DEBUG = false;

    /**
     * The build type.
     */
    public static final String BUILD_TYPE = "release";

    /**
     * The library project package name.
     */
    public static final String LIBRARY_PACKAGE_NAME = "com.drateno.mas.mediation.bidmachine";

    /**
     * The MAS version code.
     */
    public static final int MAS_VERSION_CODE = 1;

    /**
     * The MAS version name.
     */
    public static final String MAS_VERSION_NAME = "4.13.1";

    /**
     * The SDK version name.
     */
    public static final String SDK_VERSION_NAME = "2.7.0";
}
