/*
 * Base of a process run against one BLE service with a digital key. A subclass supplies start and
 * its supported versions, and shares currentKey and the receiver registry. reset lets go of both:
 * receivers first, then the key. An override of reset that skips the super call leaves its
 * receivers registered. The connected flag here belongs to the process and is not tied to the flag
 * in ProcessStatus.
 */
package com.oblevex.justinmobile.obscured

import android.content.BroadcastReceiver
import android.content.Context
import com.oblevex.justinmobile.sdk.ble.JustinBleService
import com.oblevex.justinmobile.sdk.model.DigitalKey

/** A process run with a key over a JustinBleService connection, driven by its broadcasts. */
abstract class BleProcess(
    context: Context,
    val justinBleService: JustinBleService,
    val status: ProcessStatus,
) {
    protected var currentKey: DigitalKey? = null
    protected var receiver: BroadcastReceiver? = null
    protected val receivers = BroadcastRegistry(context)
    /**
     * Volatile, so a value written by setConnected on one thread is seen by isConnected on
     * another.
     */
    @Volatile private var connected = false

    open fun reset() {
        clearResources()
        currentKey = null
    }

    abstract fun getSupportedVersions(): Array<String>

    abstract fun start(digitalKey: DigitalKey)

    fun isConnected(): Boolean = connected

    fun setConnected(connected: Boolean) {
        this.connected = connected
    }

    fun clearResources() = receivers.unregisterAll()
}
