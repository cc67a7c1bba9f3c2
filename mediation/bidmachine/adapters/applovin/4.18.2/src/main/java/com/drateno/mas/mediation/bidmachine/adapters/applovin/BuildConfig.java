package com.drateno.mas.mediation.bidmachine.adapters.applovin;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String LIBRARY_PACKAGE_NAME = "com.drateno.mas.mediation.bidmachine.adapters.applovin";
  public static final String BUILD_TYPE = "release";
  public static final String MAS_VERSION_NAME = "4.18.2";
  public static final int MAS_VERSION_CODE = 1;
}
