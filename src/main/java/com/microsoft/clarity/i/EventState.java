/*
 * Abstract base for the numbered and last event states. Each stores a final session id, error
 * listener and StateFactory.
 */
package com.microsoft.clarity.i;

import com.microsoft.clarity.h.ErrorListener;

public abstract class EventState {
    final long sessionId;
    final ErrorListener errorListener;
    final StateFactory stateFactory;

    EventState(long sessionId, ErrorListener errorListener, StateFactory stateFactory) {
        this.sessionId = sessionId;
        this.errorListener = errorListener;
        this.stateFactory = stateFactory;
    }
}
