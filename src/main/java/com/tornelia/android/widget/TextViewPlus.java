/*
 * Inflates from XML layouts through its two-argument constructor and otherwise behaves exactly
 * like AppCompatTextView, adding no state.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * The app's text view.
 */
public class TextViewPlus extends AppCompatTextView {

    public TextViewPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
