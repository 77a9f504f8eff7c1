/*
 * Contract for creating a session's state objects. Every method except createStateMachine takes a
 * session id and an ErrorListener, so an implementation can pick a variant for each id;
 * createStateMachine takes only the listener. DefaultStateFactory is one implementation.
 */
package com.microsoft.clarity.i;

import com.microsoft.clarity.h.ErrorListener;

public interface StateFactory {
    ChannelState createChannelState(long sessionId, ErrorListener listener);

    ClosingState createClosingState(long sessionId, ErrorListener listener);

    ConnectState createConnectState(long sessionId, ErrorListener listener);

    ErrorState createErrorState(long sessionId, ErrorListener listener);

    EventState createEventState(long sessionId, ErrorListener listener);

    IdleState createIdleState(long sessionId, ErrorListener listener);

    ReplayState createReplayState(long sessionId, ErrorListener listener);

    RuntimeState createRuntimeState(long sessionId, ErrorListener listener);

    StateMachine createStateMachine(ErrorListener listener);

    ViewState createViewState(long sessionId, ErrorListener listener);

    XmlElement createXmlElement(long sessionId, ErrorListener listener);
}
