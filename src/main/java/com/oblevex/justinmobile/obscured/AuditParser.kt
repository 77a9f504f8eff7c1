/*
 * Walks the buffer one record at a time and throws IllegalArgumentException when a header or body
 * runs past the end. An empty buffer gives an empty list.
 */
package com.oblevex.justinmobile.obscured

/** Reads audit records: each is an id byte, a length byte, then that many data bytes. */
object AuditParser {
    fun parseAuditData(bytes: ByteArray): List<AuditRecord> {
        val records = mutableListOf<AuditRecord>()
        var i = 0
        while (i < bytes.size) {
            require(i + 2 <= bytes.size) { "Audit header cut at $i" }
            // Kotlin bytes are signed; masking with 0xFF turns -1 into 255, so lengths run from 0
            // to 255.
            val length = bytes[i + 1].toInt() and 0xFF
            require(i + 2 + length <= bytes.size) { "Audit record cut at $i" }
            records.add(AuditRecord((bytes[i].toInt() and 0xFF).toLong(), bytes.copyOfRange(i + 2, i + 2 + length)))
            // For the bytes [7, 2, x, y], the record gets id 7 and data [x, y], and i moves to 4.
            i += 2 + length
        }
        return records
    }
}
