/*
 * Unlike the other ViewStates, this one also keeps a session id next to its error listener.
 */
package com.microsoft.clarity.i;

import com.microsoft.clarity.h.ErrorListener;

public final class LateViewState extends ViewState {
    final long sessionId;

    LateViewState(long sessionId, ErrorListener errorListener) {
        super(errorListener);
        this.sessionId = sessionId;
    }
}
