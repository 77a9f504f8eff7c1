/*
 * Fixed build settings: the SDK package name, a release build type, and both debug and verbose
 * logging turned off.
 */
package com.oblevex.justinmobile.obscured;

public final class SdkConstants {
   public static final String sdkPackage = "com.oblevex.justinmobile.sdk";
   public static final String buildType = "release";
   public static final boolean debugEnabled = false;
   public static final boolean verboseLogging = false;
}
