/*
 * Holds a key's tags by command; a request's command picks one tag, and a command with no tag
 * gives null.
 */
package com.oblevex.justinmobile.sdk.model

import com.oblevex.justinmobile.obscured.KeyTagCommands
import com.oblevex.justinmobile.obscured.KeyTagRequest

/** A mobile key: its tags, such as the IDD sent to the lock and the IKD that signs the lock's nonce. */
class DigitalKey(private val tags: Map<KeyTagCommands, ByteArray>) {
    class KeyTag(private val bytes: ByteArray) {
        /**
         * KeyTag keeps the map's own array; the copy made here lets callers change the result
         * without changing the key.
         */
        fun toByteArray(): ByteArray = bytes.copyOf()
    }

    fun getKeyTag(request: KeyTagRequest): KeyTag? = tags[request.command]?.let(::KeyTag)
}
