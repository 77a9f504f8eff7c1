/*
 * Wraps the raw bytes the lock sent back.
 */
package com.oblevex.justinmobile.obscured

/** The lock's answer: its result code, then (as a packet) the audit records with the AT id records. */
class ProcessResponse(val data: ByteArray) {
    class JustinResult(val opResult: Int)

    /**
     * Byte 0 is read unsigned: 0x10 gives opResult 16 (KEY_UNKNOWN) and 0xFF gives 255, not -1. An
     * empty array gives null.
     */
    val justinResult: JustinResult?
        get() = if (data.isEmpty()) null else JustinResult(data[0].toInt() and 0xFF)
}
