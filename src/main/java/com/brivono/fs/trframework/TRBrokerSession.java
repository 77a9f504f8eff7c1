/*
 * Tracks one session's progress through State in a single volatile field. doStartSession sets
 * CONNECTING and returns a ConnectionListener built with the pause and timeout. setConnected moves
 * between CONNECTED and CONNECTING, and startSession arms the ConnectionMonitor; its timeout marks
 * the session interrupted and stops the monitor. computeSessionResult checks interruption first,
 * then whether the session started, then the disconnect cause.
 */
package com.brivono.fs.trframework;

import android.util.Log;

/**
 * A broker session over one peripheral connection: connect, an optional pause, the session run
 * under a timeout, and its end when the peripheral disconnects.
 */
public class TRBrokerSession {
	enum State { IDLE, CONNECTING, CONNECTED, SESSION_STARTED, INTERRUPTED, ENDED, DISCONNECTED }

	interface ActionCallback {
		void run();
	}

	/**
	 * Set only by the timeout. Once it is true, computeSessionResult reports INTERRUPTED whatever
	 * the state or cause.
	 */
	volatile boolean interrupted;
	volatile State currentState = State.IDLE;
	final ConnectionInfo connectionInfo = new ConnectionInfo();

	/** Starts a session: the returned listener is handed to the peripheral's connection. */
	public PeripheralListener doStartSession(final long sleepMillis, final long timeout) {
		currentState = State.CONNECTING;
		return new ConnectionListener(this, sleepMillis, timeout);
	}

	/**
	 * When the timeout calls this, stop cancels the very Timer that is running the task;
	 * Timer.cancel is allowed from inside a task.
	 */
	void handleInterrupted() {
		currentState = State.INTERRUPTED;
		connectionInfo.connectionMonitor.stop();
	}

	static void log(final String method, final String format, final Object... args) {
		// String.format fills the arguments with the default locale; the method name goes in front
		// of each message.
		Log.d("TRBrokerSession", method + ": " + String.format(format, args));
	}

	/** Runs the session: it is interrupted if the peripheral is still connected after timeout ms. */
	static void startSession(final TRBrokerSession session, final long timeout) {
		session.currentState = State.SESSION_STARTED;
		// The callback runs on the monitor's timer thread, which is why interrupted and
		// currentState are volatile.
		session.connectionInfo.connectionMonitor.start(timeout, () -> {
			log("startSession", "Session timed out after %d ms", timeout);
			// The flag is written before the state, so a thread that reads INTERRUPTED from the
			// volatile state also sees the flag set.
			session.interrupted = true;
			session.handleInterrupted();
		});
	}

	static void setConnected(final TRBrokerSession session, final boolean connected, final ActionCallback next) {
		// false sets the state back to CONNECTING; next runs in both cases, on the caller's
		// thread.
		session.currentState = connected ? State.CONNECTED : State.CONNECTING;
		next.run();
	}

	static ConnectionInfo.SessionResult computeSessionResult(final TRBrokerSession session, final ConnectionInfo info) {
		if (session.interrupted) {
			return ConnectionInfo.SessionResult.INTERRUPTED;
		}
		// Interrupted sessions have already returned above. A session still CONNECTED at this
		// point gives NOT_STARTED.
		if (session.currentState != State.SESSION_STARTED) {
			return ConnectionInfo.SessionResult.NOT_STARTED;
		}
		// Both null and NONE count as a clean end.
		return info.disconnectError == null || info.disconnectError == DisconnectCause.NONE
				? ConnectionInfo.SessionResult.COMPLETED : ConnectionInfo.SessionResult.FAILED;
	}

	/** Whether the session had started when the peripheral disconnected. */
	static boolean isSessionStarted(final TRBrokerSession session, final String from) {
		// True only in SESSION_STARTED; after a timeout the state is INTERRUPTED, so this returns
		// false.
		return session.currentState == State.SESSION_STARTED;
	}

	static void handleSessionEnded(final TRBrokerSession session, final String from) {
		// Logs whatever sessionResult currently holds; this method does not compute it.
		session.currentState = State.ENDED;
		log(from, "Session ended: %s", session.connectionInfo.sessionResult);
	}

	static void handleDisconnected(final TRBrokerSession session, final String from) {
		// Like handleSessionEnded, this only logs the stored sessionResult.
		session.currentState = State.DISCONNECTED;
		log(from, "Disconnected before the session ran: %s", session.connectionInfo.sessionResult);
	}
}
