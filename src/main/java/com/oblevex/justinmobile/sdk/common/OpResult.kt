/*
 * Lists the result codes a lock answers with, each in a group; getGroup looks a code up among the
 * entries in order.
 */
package com.oblevex.justinmobile.sdk.common

/** The result codes a lock answers to a key exchange, each in its group. */
enum class OpResult(val code: Int, val group: Group) {
    OPENED(0x00, Group.ACCEPTED),
    DENIED(0x01, Group.REJECTED),
    KEY_UNKNOWN(0x10, Group.CONFIGURATION_ERROR),
    SIGNATURE_INVALID(0x11, Group.CONFIGURATION_ERROR);

    enum class Group { ACCEPTED, REJECTED, CONFIGURATION_ERROR, UNKNOWN_RESULT }

    companion object {
        /**
         * Example: 0x11 gives CONFIGURATION_ERROR and 0x01 gives REJECTED. A code no entry has,
         * such as 0x42, gives null rather than UNKNOWN_RESULT, which no entry carries.
         */
        @JvmStatic
        fun getGroup(opResult: Int): Group? = entries.firstOrNull { it.code == opResult }?.group
    }
}
