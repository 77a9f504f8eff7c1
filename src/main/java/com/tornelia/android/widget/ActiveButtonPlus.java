/*
 * Subclasses AppCompatButton with only the (Context, AttributeSet) constructor that XML inflation
 * calls, adding no behaviour of its own.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatButton;

/**
 * The app's button in the property's active colour.
 */
public class ActiveButtonPlus extends AppCompatButton {

    public ActiveButtonPlus(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
