/*
 * Pairs a StateFactory with an error listener; the package-private constructor sets both once.
 */
package com.microsoft.clarity.i;

import com.microsoft.clarity.h.ErrorListener;

public final class StateMachine {
    final StateFactory stateFactory;
    final ErrorListener errorListener;

    StateMachine(StateFactory stateFactory, ErrorListener errorListener) {
        this.stateFactory = stateFactory;
        this.errorListener = errorListener;
    }
}
