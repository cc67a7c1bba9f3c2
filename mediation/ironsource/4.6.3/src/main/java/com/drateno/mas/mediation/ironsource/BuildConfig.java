package com.drateno.mas.mediation.ironsource;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.drateno.mas.mediation.ironsource";
  public static final String BUILD_TYPE = "release";
  public static final int MAS_VERSION_CODE = 1;
  public static final String MAS_VERSION_NAME = "4.6.3";
  public static final String SDK_VERSION_NAME = "7.2.1";
}
