/*
 * Receives a process's outcome: its response on success, or the SDK error on failure, with the key
 * if the caller passes one.
 */
package com.oblevex.justinmobile.obscured

import com.oblevex.justinmobile.sdk.exceptions.JustinException
import com.oblevex.justinmobile.sdk.model.DigitalKey

interface ProcessCallback {
    fun onSuccess(response: ProcessResponse)

    fun onError(exception: JustinException, key: DigitalKey? = null)
}
