/*
 * A ViewState subclass that only passes on its error listener.
 */
package com.microsoft.clarity.i;

import com.microsoft.clarity.h.ErrorListener;

public final class MidViewState extends ViewState {
    MidViewState(ErrorListener errorListener) {
        super(errorListener);
    }
}
