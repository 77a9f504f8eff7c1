/*
 * Abstract base that holds the error listener for its replay state subclasses.
 */
package com.microsoft.clarity.i;

import com.microsoft.clarity.h.ErrorListener;

public abstract class ReplayState {
    final ErrorListener errorListener;

    ReplayState(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }
}
