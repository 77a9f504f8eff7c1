/*
 * Abstract base for the view states that keeps their error listener.
 */
package com.microsoft.clarity.i;

import com.microsoft.clarity.h.ErrorListener;

public abstract class ViewState {
    final ErrorListener errorListener;

    ViewState(ErrorListener errorListener) {
        this.errorListener = errorListener;
    }
}
