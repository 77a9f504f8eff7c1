package com.oblevex.justinmobile.sdk.exceptions

/** An SDK error with its code, such as 406 for a key exchange cut by a disconnect. */
class JustinException(val code: Int) : Exception("Justin error $code")
