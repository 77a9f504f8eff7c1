/*
 * Turns a cause into lower-case text: LINK_LOST gives "link lost", and null or NONE give "no
 * error".
 */
package com.brivono.fs.trframework;

import java.util.Locale;

final class ErrorText {
	private ErrorText() {
	}

	static String describe(final DisconnectCause cause) {
		return cause == null || cause == DisconnectCause.NONE ? "no error" : cause.name().toLowerCase(Locale.US).replace('_', ' ');
	}
}
