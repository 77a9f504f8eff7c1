/*
 * An EventState with no fields of its own; it passes all three values to the base class.
 */
package com.microsoft.clarity.i;

import com.microsoft.clarity.h.ErrorListener;

public final class FifthEventState extends EventState {
    FifthEventState(long sessionId, ErrorListener errorListener, StateFactory stateFactory) {
        super(sessionId, errorListener, stateFactory);
    }
}
