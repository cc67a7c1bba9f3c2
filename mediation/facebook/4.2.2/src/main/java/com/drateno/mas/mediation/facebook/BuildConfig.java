package com.drateno.mas.mediation.facebook;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.drateno.mas.mediation.facebook";
  public static final String BUILD_TYPE = "release";
  public static final String SDK_VERSION_NAME = "6.4.0";
  public static final String MAS_VERSION_NAME = "4.2.2";
  public static final int MAS_VERSION_CODE = 1;
}
