/*
 * Builds the state objects for a session, choosing among implementations by comparing the
 * sessionId argument against fixed thresholds. The closing, connect, error and idle states ignore
 * the id and receive only the error listener. ChannelState and every event state also receive this
 * factory. createXmlElement first builds an event state through createEventState and wraps it, so
 * the same thresholds apply there.
 */
package com.microsoft.clarity.i;

import com.microsoft.clarity.h.ErrorListener;

public final class DefaultStateFactory implements StateFactory {
    @Override
    public final ChannelState createChannelState(long sessionId, ErrorListener errorListener) {
        return new ChannelState(sessionId, errorListener, this);
    }

    @Override
    public final ClosingState createClosingState(long sessionId, ErrorListener errorListener) {
        return new ClosingState(errorListener);
    }

    @Override
    public final ConnectState createConnectState(long sessionId, ErrorListener errorListener) {
        return new ConnectState(errorListener);
    }

    @Override
    public final ErrorState createErrorState(long sessionId, ErrorListener errorListener) {
        return new ErrorState(errorListener);
    }

    @Override
    public final EventState createEventState(long sessionId, ErrorListener errorListener) {
        // The thresholds are checked in order: below 86 gives the first state, 86 to 90 the
        // second, 91 the third, 92 the fourth, 93 the fifth, and 94 or more the last. For example,
        // 91 fails the <86 and <91 tests but passes <92.
        return sessionId < 86 ? new FirstEventState(sessionId, errorListener, this) : sessionId < 91 ? new SecondEventState(sessionId, errorListener, this) : sessionId < 92 ? new ThirdEventState(sessionId, errorListener, this) : sessionId < 93 ? new FourthEventState(sessionId, errorListener, this) : sessionId < 94 ? new FifthEventState(sessionId, errorListener, this) : new LastEventState(sessionId, errorListener, this);
    }

    @Override
    public final IdleState createIdleState(long sessionId, ErrorListener errorListener) {
        return new IdleState(errorListener);
    }

    @Override
    public final ReplayState createReplayState(long sessionId, ErrorListener errorListener) {
        // A sessionId of 74 gives the simple state, and 75 or more gives the full one.
        return sessionId < 75 ? new SimpleReplayState(errorListener) : new FullReplayState(errorListener);
    }

    @Override
    public final RuntimeState createRuntimeState(long sessionId, ErrorListener errorListener) {
        // A sessionId of 77 gives the legacy state, and 78 or more gives the modern one.
        return sessionId < 78 ? new LegacyRuntimeState(errorListener) : new ModernRuntimeState(errorListener);
    }

    @Override
    public final StateMachine createStateMachine(ErrorListener errorListener) {
        return new StateMachine(this, errorListener);
    }

    @Override
    public final ViewState createViewState(long sessionId, ErrorListener errorListener) {
        // Below 75 gives the early state, 75 to 91 the mid state, and 92 or more the late state;
        // only the late state receives the sessionId.
        return sessionId < 75 ? new EarlyViewState(errorListener) : sessionId < 92 ? new MidViewState(errorListener) : new LateViewState(sessionId, errorListener);
    }

    @Override
    public final XmlElement createXmlElement(long sessionId, ErrorListener errorListener) {
        EventState eventState = createEventState(sessionId, errorListener);
        return new XmlElement(eventState, errorListener);
    }
}
