package com.tornelia.icedroidplus.core.mobilekey.creation

import android.app.AlertDialog
import android.content.Context

/**
 * Shows a one-button alert at once; the button only dismisses it. The context must be able to host
 * a window, such as an Activity.
 */
fun showDialogAlert(context: Context, title: String, message: String, buttonTitle: String) {
    AlertDialog.Builder(context)
        .setTitle(title)
        .setMessage(message)
        .setPositiveButton(buttonTitle) { dialog, _ -> dialog.dismiss() }
        .show()
}
