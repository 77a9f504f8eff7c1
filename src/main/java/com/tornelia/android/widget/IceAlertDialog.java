/*
 * Shows a title-less dialog built from the ice_alert_dialog layout, with a message and one gray
 * button whose text and click action the caller sets after construction.
 */
package com.tornelia.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.R;

/**
 * A message with one gray button.
 */
public class IceAlertDialog extends Dialog {
    private final TextView mMessage;
    private final Button mGrayButton;

    public IceAlertDialog(Context context) {
        super(context);
        // requestWindowFeature must run before setContentView, which fixes the window's features;
        // the message and button views are then looked up once and reused by every setter.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.ice_alert_dialog);
        mMessage = findViewById(R.id.icealertdialog_message);
        mGrayButton = findViewById(R.id.icealertdialog_graybutton);
    }

    public void setMessage(String message) {
        mMessage.setText(message);
    }

    public void setGrayButton(String text) {
        mGrayButton.setText(text);
    }

    /**
     * The listener replaces any earlier one and does not dismiss the dialog by itself, so a caller
     * that wants the dialog closed has to call dismiss inside it.
     */
    public void setGrayButtonClickListener(View.OnClickListener listener) {
        mGrayButton.setOnClickListener(listener);
    }
}
