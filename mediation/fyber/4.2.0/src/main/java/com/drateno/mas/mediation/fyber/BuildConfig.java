package com.drateno.mas.mediation.fyber;

public final class BuildConfig {
    public static final String LIBRARY_PACKAGE_NAME = "com.drateno.mas.mediation.fyber";
    /** Is the build a debug build? */
    public static final boolean DEBUG = false;
    /** The Gradle build type used to build the sources. */
    public static final String BUILD_TYPE = "release";

    public static final int MAS_VERSION_CODE = 1;
    public static final String MAS_VERSION_NAME = "4.2.0";
    public static final String SDK_VERSION_NAME = "7.8.2";
}
