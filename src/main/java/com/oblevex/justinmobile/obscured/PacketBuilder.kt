/*
 * Frames a payload behind a one-byte type and a two-byte length.
 */
package com.oblevex.justinmobile.obscured

/** A packet is its type byte, the payload length in two bytes (big-endian), then the payload. */
object PacketBuilder {
    /**
     * Example: type 0x05 with a 300-byte payload gives 05 01 2C, then the payload. An empty
     * payload gives 05 00 00. A size above 65535 keeps only its low 16 bits.
     */
    fun buildPacket(type: Byte, payload: ByteArray): ByteArray =
        byteArrayOf(type, (payload.size shr 8).toByte(), payload.size.toByte()) + payload
}
