/*
 * The fields are volatile so that a value written on one thread, such as the monitor's timer
 * thread, is seen on others.
 */
package com.brivono.fs.trframework;

/** What a session's connection came to. */
final class ConnectionInfo {
	enum SessionResult { COMPLETED, FAILED, INTERRUPTED, NOT_STARTED }

	volatile DisconnectCause disconnectError;
	volatile SessionResult sessionResult;
	final ConnectionMonitor connectionMonitor = new ConnectionMonitor();
}
