/*
 * At most one daemon Timer is alive at a time: start cancels any earlier one before scheduling,
 * and stop cancels it and drops it. Both methods are synchronized on the monitor.
 */
package com.brivono.fs.trframework;

import java.util.Timer;
import java.util.TimerTask;

/** Runs an action when a started session outlasts its timeout, unless stopped first. */
final class ConnectionMonitor {
	private Timer timer;

	synchronized void start(final long timeoutMillis, final Runnable onTimeout) {
		stop();
		timer = new Timer("connection-monitor", true);
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Runs on the timer's own thread, not on the thread that called start.
				onTimeout.run();
			}
		}, timeoutMillis);
	}

	synchronized void stop() {
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
	}
}
