/*
 * A RuntimeState that only passes its error listener to the base class.
 */
package com.microsoft.clarity.i;

import com.microsoft.clarity.h.ErrorListener;

public final class LegacyRuntimeState extends RuntimeState {
    LegacyRuntimeState(ErrorListener errorListener) {
        super(errorListener);
    }
}
