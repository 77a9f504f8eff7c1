/*
 * An EventState subclass whose constructor only delegates to the base class.
 */
package com.microsoft.clarity.i;

import com.microsoft.clarity.h.ErrorListener;

public final class ThirdEventState extends EventState {
    ThirdEventState(long sessionId, ErrorListener errorListener, StateFactory stateFactory) {
        super(sessionId, errorListener, stateFactory);
    }
}
