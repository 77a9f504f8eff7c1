/*
 * Maps a lock's raw result code to an SDK error code.
 */
package com.oblevex.justinmobile.obscured

import com.oblevex.justinmobile.sdk.common.OpResult
import com.oblevex.justinmobile.sdk.exceptions.JustinException

/** Turns a lock result that is neither accepted nor rejected into the SDK's error. */
object ErrorCodeMapper {
    /**
     * Example: 0x10 (KEY_UNKNOWN) gives 401 and 0x11 (SIGNATURE_INVALID) gives 403; null, or any
     * other value such as 0x01, gives 400.
     */
    fun mapConfigurationError(opResult: Int?): JustinException = JustinException(
        when (opResult) {
            OpResult.KEY_UNKNOWN.code -> 401
            OpResult.SIGNATURE_INVALID.code -> 403
            else -> 400
        }
    )
}
