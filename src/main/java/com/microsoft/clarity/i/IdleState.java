/*
 * Stores the given error listener and nothing else.
 */
package com.microsoft.clarity.i;

import com.microsoft.clarity.h.ErrorListener;

public final class IdleState {
    final ErrorListener errorListener;

    IdleState(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }
}
