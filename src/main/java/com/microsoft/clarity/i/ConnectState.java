/*
 * Keeps the given error listener; only this package can construct it.
 */
package com.microsoft.clarity.i;

import com.microsoft.clarity.h.ErrorListener;

public final class ConnectState {
    final ErrorListener errorListener;

    ConnectState(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }
}
