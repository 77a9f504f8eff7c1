// Stand-in for the Klarna mobile SDK's KlarnaLoggingLevel (the SDK is not served).
package com.klarna.mobile.sdk.api

enum class KlarnaLoggingLevel { Off, Verbose }
