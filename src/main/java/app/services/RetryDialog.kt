/*
 * Builds an ErrorDialogModel with the retry text and retry as its main action, then sets cancel as
 * its secondary action.
 */
package app.services

import ch.datatrans.payment.R
import ui.ErrorDialogModel

/**
 * The dialog that offers to repeat a failed step: retry on its main button, cancel on the other.
 */
fun retryDialog(retry: () -> Unit, cancel: () -> Unit) =
    ErrorDialogModel(R.string.datatrans_sdk_error_title_generic, R.string.datatrans_sdk_error_message_retry, retry).apply {
        secondaryAction = cancel
    }
