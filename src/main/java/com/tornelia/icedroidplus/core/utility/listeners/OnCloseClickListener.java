/*
 * Callback for a close control; it receives the view that was clicked.
 */
package com.tornelia.icedroidplus.core.utility.listeners;

import android.view.View;

public interface OnCloseClickListener {
    void onCloseClick(View view);
}
