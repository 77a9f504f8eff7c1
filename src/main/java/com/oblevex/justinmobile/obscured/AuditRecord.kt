/*
 * An audit entry: a numeric id and its raw bytes, whose byte count is recordLength.
 */
package com.oblevex.justinmobile.obscured

/** One record of a lock's audit trail. */
class AuditRecord(val id: Long, val data: ByteArray) {
    val recordLength: Int get() = data.size
}
