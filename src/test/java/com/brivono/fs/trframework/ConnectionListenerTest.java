/*
 * Checks how ConnectionListener moves a TRBrokerSession through its states on connect and
 * disconnect, and how the interrupted flag and the time limit stop it. The listener's second
 * argument is a wait after connecting, as the 300 ms timing shows. The third is a limit after
 * which the session is interrupted, as the 50 ms case shows. doStartSession hands back such a
 * listener for the session.
 */
package com.brivono.fs.trframework;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ConnectionListenerTest {
    private final TRBrokerSession session = new TRBrokerSession();
    private final UUPeripheral lock = new UUPeripheral("0C:1D:A0:00:04:12");

    @Test
    public void connectStartsTheSessionAndDisconnectEndsIt() {
        // Connect followed by a clean disconnect gives SESSION_STARTED, then ENDED with a
        // COMPLETED result.
        PeripheralListener listener = session.doStartSession(0, 60_000);
        listener.onConnected(lock);
        assertEquals(TRBrokerSession.State.SESSION_STARTED, session.currentState);
        listener.onDisconnected(lock, DisconnectCause.NONE);
        assertEquals(TRBrokerSession.State.ENDED, session.currentState);
        assertEquals(ConnectionInfo.SessionResult.COMPLETED, session.connectionInfo.sessionResult);
    }

    @Test
    public void disconnectBeforeTheSessionKeepsTheCause() {
        // A disconnect that comes before any connect records its cause and leaves the result
        // NOT_STARTED.
        session.doStartSession(0, 60_000).onDisconnected(lock, DisconnectCause.LINK_LOST);
        assertEquals(DisconnectCause.LINK_LOST, session.connectionInfo.disconnectError);
        assertEquals(ConnectionInfo.SessionResult.NOT_STARTED, session.connectionInfo.sessionResult);
        assertEquals(TRBrokerSession.State.DISCONNECTED, session.currentState);
        assertEquals("link lost", ErrorText.describe(DisconnectCause.LINK_LOST));
    }

    @Test
    public void interruptedSessionIsNotContinued() {
        // With the flag already set, onConnected ends in INTERRUPTED, and so does a later
        // ConnectContinuation even after the state is forced back to CONNECTED.
        session.interrupted = true;
        new ConnectionListener(session, 0, 60_000).onConnected(lock);
        assertEquals(TRBrokerSession.State.INTERRUPTED, session.currentState);
        session.currentState = TRBrokerSession.State.CONNECTED;
        new ConnectContinuation(new ConnectionListener(session, 0, 60_000)).run();
        assertEquals(TRBrokerSession.State.INTERRUPTED, session.currentState);
    }

    @Test
    public void interruptDuringThePostConnectSleepAborts() throws Exception {
        // Sets the flag 50 ms into the 300 ms wait; the elapsed time shows the wait still runs to
        // its end, and the flag is acted on afterwards.
        Thread interrupter = new Thread(() -> {
            Sleeper.sleep("test", 50);
            session.interrupted = true;
        });
        interrupter.start();
        long start = System.currentTimeMillis();
        new ConnectionListener(session, 300, 60_000).onConnected(lock);
        assertTrue(System.currentTimeMillis() - start >= 300);
        assertEquals(TRBrokerSession.State.INTERRUPTED, session.currentState);
    }

    @Test
    public void sessionPastItsTimeoutIsInterrupted() throws Exception {
        // The 50 ms limit takes effect after onConnected has returned; the 500 ms sleep gives it
        // time to set the flag and the state.
        new ConnectionListener(session, 0, 50).onConnected(lock);
        Thread.sleep(500);
        assertTrue(session.interrupted);
        assertEquals(TRBrokerSession.State.INTERRUPTED, session.currentState);
    }
}
