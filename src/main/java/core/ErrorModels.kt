/*
 * Both errors share the generic title and differ only in their message. secondaryAction is
 * assigned inside apply, after construction, so each call returns a new model that carries both
 * actions.
 */
package core

import ch.datatrans.payment.R
import ui.ErrorDialogModel

/**
 * The SSL and token error dialogs: the first action on the main button, the second on the other.
 */
object ErrorModels {

    fun sslError(action: () -> Unit, secondaryAction: () -> Unit) =
        dialog(R.string.datatrans_sdk_error_message_ssl, action, secondaryAction)

    fun tokenError(action: () -> Unit, secondaryAction: () -> Unit) =
        dialog(R.string.datatrans_sdk_error_message_token, action, secondaryAction)

    private fun dialog(message: Int, action: () -> Unit, secondaryAction: () -> Unit) =
        ErrorDialogModel(R.string.datatrans_sdk_error_title_generic, message, action).apply {
            this.secondaryAction = secondaryAction
        }
}
