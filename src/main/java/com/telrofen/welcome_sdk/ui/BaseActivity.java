/*
 * Declares an abstract Activity that every subclass must identify by its screen name and module,
 * and gives it a confirm-before-exit dialog whose texts come from the library's string resources.
 */
package com.telrofen.welcome_sdk.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.telrofen.welcome_sdk.R;
import com.telrofen.welcome_sdk.ScreenName;
import com.telrofen.welcome_sdk.modules.Modules;

/**
 * A screen of the onboarding library, named by its screen and module.
 */
public abstract class BaseActivity extends Activity {

    public abstract ScreenName getScreenName();

    public abstract Modules getModule();

    // Asks before leaving the screen; onExit runs only when the user confirms.
    protected void handleExit(DialogInterface.OnClickListener onExit) {
        // The stay button has a null listener, so choosing it only dismisses the dialog; show()
        // builds the dialog and displays it in one call.
        new AlertDialog.Builder(this)
                .setMessage(R.string.onboard_sdk_exit_question)
                .setPositiveButton(R.string.onboard_sdk_exit, onExit)
                .setNegativeButton(R.string.onboard_sdk_stay, null)
                .show();
    }
}
