/*
 * Wraps the JCA Cipher for AES in the chosen mode. With NoPadding, input that is not a multiple of
 * 16 bytes makes doFinal throw, and CBC needs a 16-byte IV.
 */
package com.oblevex.justinmobile.obscured

import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec

object AesCipher {
    val defaultIv = ByteArray(16)

    enum class Mode(val transformation: String) {
        CBC("AES/CBC/NoPadding")
    }

    /** Encrypts whole 16-byte blocks with a 16, 24 or 32 byte key. */
    fun encrypt(data: ByteArray, key: ByteArray, iv: ByteArray, mode: Mode): ByteArray {
        // A new Cipher is made on every call, because Cipher instances are not thread-safe.
        val cipher = Cipher.getInstance(mode.transformation)
        cipher.init(Cipher.ENCRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))
        return cipher.doFinal(data)
    }
}
