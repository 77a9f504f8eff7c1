/*
 * Runs once the session has been marked connected: an interrupted session is handed to its
 * interrupt handling, otherwise the session starts with the listener's timeout.
 */
package com.brivono.fs.trframework;

class ConnectContinuation implements TRBrokerSession.ActionCallback {
	final ConnectionListener listener;


	ConnectContinuation(final ConnectionListener listener) {
		this.listener = listener;
	}


	@Override
	public void run() {
		// The flag is checked again because it can be set after the listener's own checks.
		if (this.listener.session.interrupted) {
			TRBrokerSession.log("onConnected", "Session has been interrupted after setting up connection, aborting connection");
			this.listener.session.handleInterrupted();
		}
		else {
			TRBrokerSession.startSession(this.listener.session, this.listener.timeout);
		}
	}
}
