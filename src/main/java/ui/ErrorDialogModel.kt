/*
 * Carries title and body as string resource ids; okAction is fixed at construction, while
 * secondaryAction can be set afterwards.
 */
package ui

import androidx.annotation.StringRes

/**
 * An error dialog: title, message and the action of its button; a second button runs
 * secondaryAction when one is set.
 */
class ErrorDialogModel(
    @StringRes val messageTitle: Int,
    @StringRes val messageBody: Int,
    val okAction: () -> Unit
) : ErrorModel {
    var secondaryAction: (() -> Unit)? = null
}
