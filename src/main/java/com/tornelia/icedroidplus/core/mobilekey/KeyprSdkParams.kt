package com.tornelia.icedroidplus.core.mobilekey

import java.io.Serializable

/**
 * Holds the five strings the mobile key SDK is set up with; it is Serializable so it can travel in
 * an Intent or Bundle. isNotEmpty is true when at least one field is non-empty.
 */
data class KeyprSdkParams(
    val oAuthClientId: String,
    val oAuthClientSecret: String,
    val oAuthRedirectUrl: String,
    val kcsBaseUrl: String,
    val kcsAccountBaseUrl: String
) : Serializable {
    fun isNotEmpty(): Boolean =
        listOf(oAuthClientId, oAuthClientSecret, oAuthRedirectUrl, kcsBaseUrl, kcsAccountBaseUrl).any { it.isNotEmpty() }
}
