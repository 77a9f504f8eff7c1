/*
 * Subclasses Button with only the (Context, AttributeSet) constructor that XML inflation calls,
 * adding no behaviour.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

/**
 * Text button of the app's widget set.
 */
public class ButtonPlus extends Button {
    public ButtonPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
