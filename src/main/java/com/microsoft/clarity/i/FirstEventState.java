/*
 * Adds nothing to EventState; its constructor only forwards the session id, listener and factory.
 */
package com.microsoft.clarity.i;

import com.microsoft.clarity.h.ErrorListener;

public final class FirstEventState extends EventState {
    FirstEventState(long sessionId, ErrorListener errorListener, StateFactory stateFactory) {
        super(sessionId, errorListener, stateFactory);
    }
}
