package com.drateno.mas.mediation.bidmachine;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    // Field from build type: release
    public static final String BUILD_TYPE = "release";
    // Field from default config.
    public static final String SDK_VERSION_NAME = "3.3.0";

    public static final String LIBRARY_PACKAGE_NAME = "com.drateno.mas.mediation.bidmachine";
    // Field from default config.
    public static final String MAS_VERSION_NAME = "4.16.1";
    // Field from default config.
    public static final int MAS_VERSION_CODE = 1;
}
