/*
 * Flattens audit records into one byte array in list order: each record becomes its id byte, its
 * length byte, then its data. toByte keeps only the low eight bits of the id and of the length.
 */
package com.oblevex.justinmobile.obscured

/** Writes audit records in the form [AuditParser] reads. */
class AuditSerializer {
    /**
     * Example: records (1, [AA BB]) and (2, []) give 01 02 AA BB 02 00, and an empty list gives an
     * empty array.
     */
    fun serializeAuditRecord(records: List<AuditRecord>): ByteArray =
        records.fold(ByteArray(0)) { out, r -> out + byteArrayOf(r.id.toByte(), r.recordLength.toByte()) + r.data }
}
