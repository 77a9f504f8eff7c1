/*
 * An ErrorListener that redeclares onError with an exception and an ErrorType, and also receives
 * activity destroyed, paused and resumed callbacks.
 */
package com.microsoft.clarity.h;

import android.app.Activity;

import com.microsoft.clarity.models.telemetry.ErrorType;

public interface ActivityLifecycleErrorListener extends ErrorListener {
    @Override
    void onError(Exception exception, ErrorType type);

    void onActivityDestroyed(Activity activity);

    void onActivityPaused(Activity activity);

    void onActivityResumed(Activity activity);
}
