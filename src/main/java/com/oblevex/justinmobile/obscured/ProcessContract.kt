/*
 * States and events of the key-exchange machine; an event matches rules and callbacks by its name
 * string, so renaming a constant changes matching.
 */
package com.oblevex.justinmobile.obscured

object ProcessContract {
    enum class ProcessState : ProcessStateValue {
        IDLE, ENABLE_INDICATION, WRITE_IDD_AND_AT, WRITE_SIGNED_RANDOM, PROCESS_OK, READ_RANDOM_NONCE
    }

    enum class ProcessEvent {
        disconnect, enableIndication, writeIddAndAt, writeIddAndAtAck, writeRandomSignedAck, unexpectedResponse, writeRandomSigned
    }
}
