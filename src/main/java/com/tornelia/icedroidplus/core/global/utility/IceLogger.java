/*
 * Forwards messages with their tag to android.util.Log. The public static isLoggingEnabled flag is
 * shared app-wide, so setting it once turns debug and info output on or off for every caller.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.util.Log;

/**
 * Logcat wrapper: debug and info lines only while isLoggingEnabled, warnings and errors always.
 */
public class IceLogger {
    public static boolean isLoggingEnabled;

    public static void d(String tag, String message) {
        if (isLoggingEnabled) {
            // String.valueOf logs a null message as the text null instead of passing null to Log.
            Log.d(tag, String.valueOf(message));
        }
    }

    public static void i(String tag, String message) {
        if (isLoggingEnabled) {
            Log.i(tag, String.valueOf(message));
        }
    }

    public static void w(String tag, String message, Throwable error) {
        Log.w(tag, message, error);
    }

    public static void e(String tag, String message, Throwable error) {
        Log.e(tag, message, error);
    }
}
