/*
 * Two volatile flags, so a write made on one thread is seen by readers on other threads; each
 * setter changes only its own flag.
 */
package com.oblevex.justinmobile.obscured

/** Shared by the SDK and its process: whether a key exchange is wanted and the link is up. */
class ProcessStatus {
    @Volatile private var processing = false
    @Volatile private var connected = false

    fun isProcessing(): Boolean = processing

    fun setProcessing(processing: Boolean) {
        this.processing = processing
    }

    fun setConnected(connected: Boolean) {
        this.connected = connected
    }
}
