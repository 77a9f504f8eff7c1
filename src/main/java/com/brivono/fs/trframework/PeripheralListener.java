/*
 * Receives a peripheral's connect event and its disconnect event with the cause.
 */
package com.brivono.fs.trframework;

public interface PeripheralListener {
	void onConnected(UUPeripheral peripheral);

	void onDisconnected(UUPeripheral peripheral, DisconnectCause disconnectCause);
}
