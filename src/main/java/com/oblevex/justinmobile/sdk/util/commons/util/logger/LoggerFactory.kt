/*
 * Makes a new logger on every call, holding only the class; debug goes to Log.d and error goes to
 * Log.e.
 */
package com.oblevex.justinmobile.sdk.util.commons.util.logger

import android.util.Log

object LoggerFactory {
    /** A logger writing to logcat under the class's simple name. */
    fun getLogger(type: Class<*>): ILogger = object : ILogger {
        override fun debug(message: String) {
            Log.d(type.simpleName, message)
        }

        override fun error(message: String) {
            Log.e(type.simpleName, message)
        }
    }
}
