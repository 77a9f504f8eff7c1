/*
 * A ReplayState that keeps only the inherited error listener.
 */
package com.microsoft.clarity.i;

import com.microsoft.clarity.h.ErrorListener;

public final class SimpleReplayState extends ReplayState {
    SimpleReplayState(ErrorListener errorListener) {
        super(errorListener);
    }
}
