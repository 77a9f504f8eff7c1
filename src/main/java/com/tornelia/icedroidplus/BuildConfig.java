package com.tornelia.icedroidplus;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.tornelia.icedroidplus.lakesideresort";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "lakesideresortGoogleMobile";
  public static final String FLAVOR_customer = "lakesideresort";
  public static final String FLAVOR_device = "mobile";
  public static final String FLAVOR_platform = "google";
  public static final int VERSION_CODE = 1607004078;
  public static final String VERSION_NAME = "7.0.3-1078";
}
