/*
 * A RuntimeState with no members of its own beyond the inherited listener.
 */
package com.microsoft.clarity.i;

import com.microsoft.clarity.h.ErrorListener;

public final class ModernRuntimeState extends RuntimeState {
    ModernRuntimeState(ErrorListener errorListener) {
        super(errorListener);
    }
}
