/*
 * Callers configure the dialog through the setters before showing it; onCreateView then reads the
 * stored texts and listeners. The values live in plain fields and are read only when the view is
 * created.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.tornelia.icedroidplus.core.R;

/**
 * A modal message with a gray button and an optional red one. Its top corner is the hidden
 * settings door, so the settings stay reachable when loading fails.
 */
public class IceModalDialog extends DialogFragment {
    /**
     * Kept until onCreateView; changes made after the view exists do not reach it.
     */
    private String mMessage;
    private String mGrayButton;
    private String mRedButton;
    private View.OnClickListener mGrayButtonClickListener;
    private View.OnClickListener mRedButtonClickListener;
    private View.OnClickListener mHiddenSettingsClickListener;

    public IceModalDialog() {
        // Not cancelable, so Back and taps outside don't close it; it closes only when a listener
        // or the caller dismisses it.
        setCancelable(false);
    }

    public void setMessage(String message) {
        mMessage = message;
    }

    public void setGrayButton(String text) {
        mGrayButton = text;
    }

    public void setGrayButtonClickListener(View.OnClickListener listener) {
        mGrayButtonClickListener = listener;
    }

    public void setRedButton(String text) {
        mRedButton = text;
    }

    public void setRedButtonClickListener(View.OnClickListener listener) {
        mRedButtonClickListener = listener;
    }

    public void setOnHiddenSettingsClickListener(View.OnClickListener listener) {
        mHiddenSettingsClickListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ice_modal_dialog, container, false);
        ((TextView) view.findViewById(R.id.modal_message)).setText(mMessage);
        bind(view.findViewById(R.id.modal_gray_button), mGrayButton, mGrayButtonClickListener);
        bind(view.findViewById(R.id.modal_red_button), mRedButton, mRedButtonClickListener);
        // Attached even when no listener was given; a null listener gives the corner no action.
        view.findViewById(R.id.modal_hidden_settings).setOnClickListener(mHiddenSettingsClickListener);
        return view;
    }

    /**
     * A null text hides the button, whatever listener is attached. If setRedButton is never
     * called, the dialog shows a single gray button.
     */
    private static void bind(Button button, String text, View.OnClickListener listener) {
        button.setVisibility(text == null ? View.GONE : View.VISIBLE);
        button.setText(text);
        button.setOnClickListener(listener);
    }
}
