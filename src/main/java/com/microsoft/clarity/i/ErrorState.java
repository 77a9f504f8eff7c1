/*
 * Stores only the error listener passed to its package-private constructor.
 */
package com.microsoft.clarity.i;

import com.microsoft.clarity.h.ErrorListener;

public final class ErrorState {
    final ErrorListener errorListener;

    ErrorState(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }
}
