/*
 * Inflates from XML layouts through its two-argument constructor and otherwise behaves exactly
 * like AppCompatEditText, adding no state.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * The app's text field.
 */
public class EditTextPlus extends AppCompatEditText {

    public EditTextPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
