package com.tornelia.icedroidplus.core;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String LIBRARY_PACKAGE_NAME = "com.tornelia.icedroidplus.core";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "googleMobile";
    public static final String FLAVOR_device = "mobile";
    public static final String FLAVOR_platform = "google";
    public static final boolean IN_ROOM_BUILD = false;
    public static final String ICS_VERSION = "7.0.3";
    public static final String GIT_COMMIT_SHA = "6ec8aaaf7";
}
