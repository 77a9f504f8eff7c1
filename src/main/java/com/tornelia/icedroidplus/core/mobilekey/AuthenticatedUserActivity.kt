/*
 * Base class for screens of a signed-in guest. It declares only the LogoutListener callback, which
 * signals that logout succeeded.
 */
package com.tornelia.icedroidplus.core.mobilekey

import androidx.appcompat.app.AppCompatActivity

/**
 * A screen of the signed-in guest; logging out reports back through LogoutListener.
 */
abstract class AuthenticatedUserActivity : AppCompatActivity() {
    interface LogoutListener {
        fun onSuccess()
    }
}
