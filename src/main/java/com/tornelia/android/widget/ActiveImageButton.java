/*
 * Subclasses ImageButton with only the (Context, AttributeSet) constructor that XML inflation
 * calls, adding no behaviour of its own.
 */
package com.tornelia.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

/**
 * Image button of the app's widget set.
 */
public class ActiveImageButton extends ImageButton {
    public ActiveImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
