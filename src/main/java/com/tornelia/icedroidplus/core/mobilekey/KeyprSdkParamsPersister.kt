/*
 * Saves the five mobile key SDK strings to a private preferences file and reads them back as a
 * Single, so the read runs on whatever scheduler the subscriber picks. A missing key reads as an
 * empty string. Before any save the params are therefore all empty, and isNotEmpty is false.
 */
package com.tornelia.icedroidplus.core.mobilekey

import android.content.Context
import io.reactivex.Single

/**
 * Keeps the mobile key SDK params from the remote settings; none saved gives empty params.
 */
class KeyprSdkParamsPersister(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("keypr_sdk_params", Context.MODE_PRIVATE)

    fun getKeyprSdkParams(): Single<KeyprSdkParams> = Single.fromCallable {
        KeyprSdkParams(read(CLIENT_ID), read(CLIENT_SECRET), read(REDIRECT_URL), read(KCS_BASE_URL), read(KCS_ACCOUNT_BASE_URL))
    }

    fun saveKeyprSdkParams(params: KeyprSdkParams) {
        // commit writes synchronously, so the params are on disk before this returns.
        prefs.edit()
            .putString(CLIENT_ID, params.oAuthClientId)
            .putString(CLIENT_SECRET, params.oAuthClientSecret)
            .putString(REDIRECT_URL, params.oAuthRedirectUrl)
            .putString(KCS_BASE_URL, params.kcsBaseUrl)
            .putString(KCS_ACCOUNT_BASE_URL, params.kcsAccountBaseUrl)
            .commit()
    }

    private fun read(key: String): String = prefs.getString(key, "") ?: ""

    private companion object {
        const val CLIENT_ID = "oauth_client_id"
        const val CLIENT_SECRET = "oauth_client_secret"
        const val REDIRECT_URL = "oauth_redirect_url"
        const val KCS_BASE_URL = "kcs_base_url"
        const val KCS_ACCOUNT_BASE_URL = "kcs_account_base_url"
    }
}
