/*
 * An EventState subclass that passes its three arguments straight to the base constructor.
 */
package com.microsoft.clarity.i;

import com.microsoft.clarity.h.ErrorListener;

public final class FourthEventState extends EventState {
    FourthEventState(long sessionId, ErrorListener errorListener, StateFactory stateFactory) {
        super(sessionId, errorListener, stateFactory);
    }
}
