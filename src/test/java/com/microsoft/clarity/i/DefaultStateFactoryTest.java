/*
 * Pins the session-id boundaries at which DefaultStateFactory switches state classes, with a null
 * second argument throughout. Event states: 85 gives First, 86 through 90 give Second, then 91 to
 * 94 give one class each up to Last. Replay switches between 74 and 75 and runtime between 77 and
 * 78. View states go from Early at 74 to Mid for 75 through 91, and to Late at 92.
 */
package com.microsoft.clarity.i;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class DefaultStateFactoryTest {
    private final DefaultStateFactory factory = new DefaultStateFactory();

    private String event(long id) {
        return factory.createEventState(id, null).getClass().getSimpleName();
    }

    @Test
    public void eventStatesFollowTheThresholds() {
        assertEquals("FirstEventState", event(85));
        assertEquals("SecondEventState", event(86));
        assertEquals("SecondEventState", event(90));
        assertEquals("ThirdEventState", event(91));
        assertEquals("FourthEventState", event(92));
        assertEquals("FifthEventState", event(93));
        assertEquals("LastEventState", event(94));
        // States keep a reference to the factory that made them, checked by identity.
        assertSame(factory, factory.createEventState(94, null).stateFactory);
        // createXmlElement picks its event state by the same boundaries, so 91 gives
        // ThirdEventState.
        assertEquals(ThirdEventState.class, factory.createXmlElement(91, null).eventState.getClass());
    }

    @Test
    public void replayRuntimeAndViewStatesFollowTheThresholds() {
        assertEquals(SimpleReplayState.class, factory.createReplayState(74, null).getClass());
        assertEquals(FullReplayState.class, factory.createReplayState(75, null).getClass());
        assertEquals(LegacyRuntimeState.class, factory.createRuntimeState(77, null).getClass());
        assertEquals(ModernRuntimeState.class, factory.createRuntimeState(78, null).getClass());
        assertEquals(EarlyViewState.class, factory.createViewState(74, null).getClass());
        assertEquals(MidViewState.class, factory.createViewState(75, null).getClass());
        assertEquals(MidViewState.class, factory.createViewState(91, null).getClass());
        // Late view states and channel states keep the id they were created with.
        assertEquals(92, ((LateViewState) factory.createViewState(92, null)).sessionId);
        assertEquals(7, factory.createChannelState(7, null).sessionId);
        assertSame(factory, factory.createStateMachine(null).stateFactory);
    }
}
