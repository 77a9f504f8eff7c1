/*
 * Abstract base that keeps the final error listener for its runtime state subclasses.
 */
package com.microsoft.clarity.i;

import com.microsoft.clarity.h.ErrorListener;

public abstract class RuntimeState {
    final ErrorListener errorListener;

    RuntimeState(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }
}
