/*
 * Lays its children out in one horizontal row. Before every measure pass, it rewrites the layout
 * params of the visible children so they split the width equally, with a fixed gap between
 * neighbours.
 */
package com.tornelia.icedroidplus.core.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The dashboard's row of quick buttons: the visible buttons share the width, a gap apart.
 */
public class DashboardQuickButtonsLayout extends LinearLayout {
    private static final int GAP_DP = 24;

    public DashboardQuickButtonsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public int getGapWidth() {
        // Example: at density 2.0 the gap is 48 px; at 1.5 it is 36 px.
        return Math.round(GAP_DP * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int gap = getGapWidth();
        boolean first = true;
        for (int i = 0; i < getChildCount(); i++) {
            // GONE children are skipped, so the first visible child gets no left margin even when
            // an earlier child is gone.
            if (getChildAt(i).getVisibility() != GONE) {
                LayoutParams lp = (LayoutParams) getChildAt(i).getLayoutParams();
                // Zero width with weight 1 makes LinearLayout share the leftover width evenly. For
                // example, three buttons in 300 px at density 1 lose 48 px to the gaps and get 84
                // px each.
                lp.width = 0;
                lp.weight = 1;
                lp.leftMargin = first ? 0 : gap;
                first = false;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
