/*
 * Checks BaseSession's labels, its one move through a StateMachine, and how stop releases threads
 * waiting for it to finish. The machine knows a single move, from IDLE on enableIndication to
 * ENABLE_INDICATION, and its state listener does nothing.
 */
package com.oblevex.justinmobile.obscured;

import static com.oblevex.justinmobile.obscured.ProcessContract.ProcessState.ENABLE_INDICATION;
import static com.oblevex.justinmobile.obscured.ProcessContract.ProcessState.IDLE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class BaseSessionTest {
    private final StateMachine<BaseSession> machine = StateMachineBuilder.INSTANCE.from(IDLE).transit(
            StateMachineBuilder.INSTANCE.on(ProcessContract.ProcessEvent.enableIndication).to(ENABLE_INDICATION)
    ).addStateListener(rule -> { });

    @Test
    public void labelsCountUpOrTakeThePrefix() {
        // Without a prefix the label is a running number followed by ":BaseSession". The next
        // instance must get the next number, so no other BaseSession may be created between these
        // two calls.
        long first = Long.parseLong(new BaseSession().getLabel().split(":")[0]);
        assertEquals((first + 1) + ":BaseSession", new BaseSession().getLabel());
        assertEquals("door:BaseSession", new BaseSession("door").toString());
        // Equality follows the label's contents, not the String instance.
        assertEquals(new BaseSession("door"), new BaseSession(new String("door")));
    }

    @Test
    public void processMovesTheOwnerAlongItsTransition() throws Exception {
        BaseSession session = new BaseSession("s");
        session.setProcessor(machine);
        assertTrue(session.getItems().isEmpty());
        // Setting the owner makes the session active and adds one item.
        session.setOwner(IDLE);
        assertTrue(session.isActive());
        assertEquals(1, session.getItems().size());
        XmlElement element = new XmlElement("enableIndication");
        // An element named after the event drives the move, and the processed element becomes the
        // result.
        session.process(element);
        assertSame(ENABLE_INDICATION, session.getOwner());
        assertSame(element, session.getResult());
        // From ENABLE_INDICATION there is no move for this element: tryProcess reports false and
        // process throws ProcessStateException.
        assertFalse(session.tryProcess(element));
        assertThrows(ProcessStateException.class, () -> session.process(element));
    }

    @Test
    public void stopFinishesAndReleasesWaiters() throws Exception {
        BaseSession session = new BaseSession("s");
        session.setOwner(IDLE);
        // The waiter may start before or after stop; either way awaitFinished must return, or join
        // gives up after 2 s and the alive check fails.
        Thread waiter = new Thread(session::awaitFinished);
        waiter.start();
        session.stop();
        waiter.join(2000);
        assertFalse(waiter.isAlive());
        assertTrue(session.isStopped() && session.isFinished());
        assertFalse(session.isActive());
    }
}
