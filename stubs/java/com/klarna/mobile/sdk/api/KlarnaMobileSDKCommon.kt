// Stand-in for the Klarna mobile SDK's KlarnaMobileSDKCommon (the SDK is not served): its logging switch.
package com.klarna.mobile.sdk.api

object KlarnaMobileSDKCommon {
    var loggingLevel = KlarnaLoggingLevel.Verbose
        private set

    fun setLoggingLevel(level: KlarnaLoggingLevel) {
        loggingLevel = level
    }
}
