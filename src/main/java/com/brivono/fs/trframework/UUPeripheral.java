/*
 * Wraps an address string fixed at construction; the shown code does not check or change it.
 */
package com.brivono.fs.trframework;

/** A BLE peripheral as the connection layer reports it. */
public class UUPeripheral {
	private final String address;

	public UUPeripheral(final String address) {
		this.address = address;
	}

	/** The peripheral's address. */
	public String getAddress() {
		return address;
	}
}
