/*
 * Bundles a session id, an error listener and a StateFactory, all fixed at construction. The
 * constructor is package-private, so only this package creates it.
 */
package com.microsoft.clarity.i;

import com.microsoft.clarity.h.ErrorListener;

public final class ChannelState {
    final long sessionId;
    final ErrorListener errorListener;
    final StateFactory stateFactory;

    ChannelState(long sessionId, ErrorListener errorListener, StateFactory stateFactory) {
        this.sessionId = sessionId;
        this.errorListener = errorListener;
        this.stateFactory = stateFactory;
    }
}
