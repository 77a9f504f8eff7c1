/*
 * Builds and shows a one-button dialog whose button opens this app's details page in system
 * settings, where the permission can be granted. The dialog is returned already showing so the
 * caller can dismiss it later. The dismiss listener runs after the button closes the dialog as
 * well as after any other dismissal.
 */
package com.tornelia.icedroidplus.core.utility;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;

/**
 * Tells the guest that a permission is needed, with a button to the app's system settings page.
 */
public class PermissionsAlertDialog {
    public AlertDialog showAlertDialog(Activity activity, String title, String message, String buttonText,
                                       DialogInterface.OnDismissListener onDismissListener) {
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(buttonText, (d, which) -> activity.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.fromParts("package", activity.getPackageName(), null))))
                .setOnDismissListener(onDismissListener)
                .create();
        dialog.show();
        return dialog;
    }
}
