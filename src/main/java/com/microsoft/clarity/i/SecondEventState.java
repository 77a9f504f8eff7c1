/*
 * Forwards the session id, listener and factory to EventState and adds no fields.
 */
package com.microsoft.clarity.i;

import com.microsoft.clarity.h.ErrorListener;

public final class SecondEventState extends EventState {
    SecondEventState(long sessionId, ErrorListener errorListener, StateFactory stateFactory) {
        super(sessionId, errorListener, stateFactory);
    }
}
