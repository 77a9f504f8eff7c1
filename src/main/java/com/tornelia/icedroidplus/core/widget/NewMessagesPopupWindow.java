/*
 * A wrap-content popup showing the localized new-messages text from IceDescriptions. The inflated
 * layout's root must be a TextView, because the content view is cast to one.
 */
package com.tornelia.icedroidplus.core.widget;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

/**
 * "New messages" bubble shown at the profile icon.
 */
public class NewMessagesPopupWindow extends PopupWindow {
    public NewMessagesPopupWindow(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.new_messages_popup, null),
              ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) getContentView()).setText(IceDescriptions.get("home", "newMessages"));
        // Touches outside the bubble can dismiss it.
        setOutsideTouchable(true);
    }

    public void show(View anchor, int gravity) {
        // Calling this while the bubble is showing does nothing, so repeated calls never move it
        // or open a second one.
        if (!isShowing()) {
            showAsDropDown(anchor, 0, 0, gravity);
        }
    }
}
