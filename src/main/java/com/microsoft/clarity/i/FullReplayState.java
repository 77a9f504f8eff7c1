/*
 * A ReplayState that adds nothing beyond the error listener.
 */
package com.microsoft.clarity.i;

import com.microsoft.clarity.h.ErrorListener;

public final class FullReplayState extends ReplayState {
    FullReplayState(ErrorListener errorListener) {
        super(errorListener);
    }
}
