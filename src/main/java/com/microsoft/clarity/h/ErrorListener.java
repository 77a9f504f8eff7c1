/*
 * A callback that receives an exception together with its telemetry ErrorType.
 */
package com.microsoft.clarity.h;

import com.microsoft.clarity.models.telemetry.ErrorType;

public interface ErrorListener {
    void onError(Exception exception, ErrorType type);
}
