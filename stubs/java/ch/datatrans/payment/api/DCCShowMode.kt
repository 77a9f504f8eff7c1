// Stand-in for the Datatrans payment SDK's DCCShowMode (the SDK is not served): when the DCC offer is shown.
package ch.datatrans.payment.api

enum class DCCShowMode { SMART, NEVER, ALWAYS }
