/*
 * Holds only an error listener and can be created only inside this package.
 */
package com.microsoft.clarity.i;

import com.microsoft.clarity.h.ErrorListener;

public final class ClosingState {
    final ErrorListener errorListener;

    ClosingState(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }
}
