// Stand-in for the Keypr mobile key SDK's logger type (the SDK is not served): only the member the app calls.
package com.keypr.android.logger;

public interface Logger {
    void e(String tag, String message, Throwable error);
}
