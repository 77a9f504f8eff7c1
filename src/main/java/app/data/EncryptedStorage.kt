/*
 * Each stored value is Base64, without line wraps, of a 12-byte IV followed by the AES-GCM
 * ciphertext and its 128-bit tag. putString builds this layout and getString splits it again at
 * IV_SIZE. A name that was never written reads as null, and remove deletes the entry.
 */
package app.data

import android.content.SharedPreferences
import android.util.Base64
import java.security.SecureRandom
import javax.crypto.Cipher
import javax.crypto.spec.GCMParameterSpec
import javax.crypto.spec.SecretKeySpec

/**
 * Keeps strings in shared preferences, each one AES-GCM encrypted with the given key and its
 * own random IV.
 */
class EncryptedStorage(private val preferences: SharedPreferences, key: ByteArray) {

    private val key = SecretKeySpec(key, "AES")

    fun getString(name: String): String? = preferences.getString(name, null)?.let {
        val bytes = Base64.decode(it, Base64.NO_WRAP)
        val cipher = Cipher.getInstance(TRANSFORMATION)
        // The first IV_SIZE bytes of the blob are the IV. A changed blob or a different key makes
        // doFinal throw instead of returning text.
        cipher.init(Cipher.DECRYPT_MODE, key, GCMParameterSpec(128, bytes, 0, IV_SIZE))
        String(cipher.doFinal(bytes, IV_SIZE, bytes.size - IV_SIZE))
    }

    fun putString(name: String, value: String) {
        // Each write gets a fresh IV, because GCM must never reuse an IV under the same key.
        val iv = ByteArray(IV_SIZE).also { SecureRandom().nextBytes(it) }
        val cipher = Cipher.getInstance(TRANSFORMATION)
        cipher.init(Cipher.ENCRYPT_MODE, key, GCMParameterSpec(128, iv))
        // The IV goes in front of the ciphertext so getString can split the blob at IV_SIZE;
        // apply() saves asynchronously.
        preferences.edit().putString(name, Base64.encodeToString(iv + cipher.doFinal(value.toByteArray()), Base64.NO_WRAP)).apply()
    }

    fun remove(name: String) {
        preferences.edit().remove(name).apply()
    }

    private companion object {
        const val TRANSFORMATION = "AES/GCM/NoPadding"
        const val IV_SIZE = 12
    }
}
