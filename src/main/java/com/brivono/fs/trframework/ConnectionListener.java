/*
 * Reacts to peripheral connection events for one broker session. On connect it checks for
 * interruption, optionally pauses and checks again, then marks the session connected with a
 * ConnectContinuation that starts it. On disconnect it records the cause, recomputes the session
 * result, stops the connection monitor, then ends the session if it had started or otherwise
 * treats it as a plain disconnect.
 */
package com.brivono.fs.trframework;

class ConnectionListener implements PeripheralListener {
	final TRBrokerSession session;
	final long sleepMillis;
	final long timeout;


	ConnectionListener(final TRBrokerSession session, final long sleepMillis, final long timeout) {
		this.session = session;
		this.sleepMillis = sleepMillis;
		this.timeout = timeout;
	}


	@Override
	public void onConnected(final UUPeripheral peripheral) {
		if (this.session.interrupted) {
			TRBrokerSession.log("onConnected", "Session has been interrupted, aborting connection");
			this.session.handleInterrupted();
		}
		else {
			// A sleepMillis of zero or less skips both the pause and the second interruption
			// check.
			if (this.sleepMillis > 0L) {
				TRBrokerSession.log("onConnected", "Sleeping for " + this.sleepMillis + " after a successful connect.");
				Sleeper.sleep("onServicesDiscovered", this.sleepMillis);
				if (this.session.interrupted) {
					TRBrokerSession.log("onConnected", "Session has been interrupted after post connect sleep, aborting connection");
					this.session.handleInterrupted();
					return;
				}
			}

			TRBrokerSession.setConnected(this.session, true, new ConnectContinuation(this));
		}
	}


	@Override
	public void onDisconnected(final UUPeripheral peripheral, final DisconnectCause disconnectCause) {
		TRBrokerSession.log("doStartSession.onDisconnected", "Peripheral %s was disconnected, error: %s, currentState: %s", peripheral.getAddress(), ErrorText.describe(disconnectCause), this.session.currentState);
		// The cause is stored first so the result computed from connectionInfo can take it into
		// account.
		this.session.connectionInfo.disconnectError = disconnectCause;
		this.session.connectionInfo.sessionResult = TRBrokerSession.computeSessionResult(this.session, this.session.connectionInfo);
		this.session.connectionInfo.connectionMonitor.stop();
		if (TRBrokerSession.isSessionStarted(this.session, "doStartSession.onDisconnected")) {
			TRBrokerSession.handleSessionEnded(this.session, "doStartSession.onDisconnected");
		}
		else {
			TRBrokerSession.handleDisconnected(this.session, "doStartSession.onDisconnected");
		}
	}
}
