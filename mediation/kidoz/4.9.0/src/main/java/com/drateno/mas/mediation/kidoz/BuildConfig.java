package com.drateno.mas.mediation.kidoz;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String LIBRARY_PACKAGE_NAME = "com.drateno.mas.mediation.kidoz";
  public static final String BUILD_TYPE = "release";
  public static final int MAS_VERSION_CODE = 1;
  public static final String MAS_VERSION_NAME = "4.9.0";
  public static final String SDK_VERSION_NAME = "8.9.9";
}
