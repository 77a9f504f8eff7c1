/*
 * The debug and error levels the SDK logs through; LoggerFactory gives the logcat-backed one.
 */
package com.oblevex.justinmobile.sdk.util.commons.util.logger

interface ILogger {
    fun debug(message: String)

    fun error(message: String)
}
