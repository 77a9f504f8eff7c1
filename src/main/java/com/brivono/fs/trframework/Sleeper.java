/*
 * A static helper that sleeps and logs an interrupt instead of throwing InterruptedException.
 */
package com.brivono.fs.trframework;

import android.util.Log;

final class Sleeper {
	private Sleeper() {
	}

	/** Sleeps; an interrupt ends the sleep early and stays set on the thread. */
	static void sleep(final String tag, final long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Log.d(tag, "Sleep interrupted");
			// Catching the exception cleared the flag; setting it again lets callers further up
			// still see the interrupt.
			Thread.currentThread().interrupt();
		}
	}
}
