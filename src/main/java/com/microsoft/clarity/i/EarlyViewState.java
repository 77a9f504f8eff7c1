/*
 * A ViewState that adds nothing to its parent's error listener.
 */
package com.microsoft.clarity.i;

import com.microsoft.clarity.h.ErrorListener;

public final class EarlyViewState extends ViewState {
    EarlyViewState(ErrorListener errorListener) {
        super(errorListener);
    }
}
