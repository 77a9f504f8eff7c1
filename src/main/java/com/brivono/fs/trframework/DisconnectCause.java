/*
 * The reasons a peripheral connection ended; NONE counts as no error.
 */
package com.brivono.fs.trframework;

public enum DisconnectCause {
	NONE, TIMEOUT, LINK_LOST, GATT_ERROR
}
