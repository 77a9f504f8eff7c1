/*
 * Applies a fixed typeface and style to spanned text, both when it is drawn and when it is
 * measured, so the measured widths match what is drawn.
 */
package com.tornelia.android.widget;

import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

/**
 * A span drawing its text in the given typeface (the family's default when it is null) with the
 * given style (Typeface.BOLD, NORMAL...).
 */
public class CustomTypefaceSpan extends TypefaceSpan {
    private final Typeface mTypeface;
    private final int mStyle;

    public CustomTypefaceSpan(String family, Typeface typeface, int style) {
        super(family);
        mTypeface = typeface;
        mStyle = style;
    }

    @Override
    public void updateDrawState(TextPaint paint) {
        apply(paint);
    }

    @Override
    public void updateMeasureState(TextPaint paint) {
        apply(paint);
    }

    private void apply(Paint paint) {
        // Typeface.create derives the requested style from the base typeface; with a null
        // mTypeface the paint's current typeface is the base, so a BOLD span on regular text gives
        // that text's bold form.
        paint.setTypeface(Typeface.create(mTypeface != null ? mTypeface : paint.getTypeface(), mStyle));
    }
}
