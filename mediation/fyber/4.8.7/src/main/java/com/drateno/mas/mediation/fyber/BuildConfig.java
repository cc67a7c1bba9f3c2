package com.drateno.mas.mediation.fyber;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.drateno.mas.mediation.fyber";
  public static final String BUILD_TYPE = "release";
  public static final int MAS_VERSION_CODE = 1;
  public static final String MAS_VERSION_NAME = "4.8.7";
  public static final String SDK_VERSION_NAME = "8.2.0";
}
