/*
 * Builds a dashboard panel of the guest's messages. It posts the guest id, the current language id
 * and a read flag to the ICS, then adds one row per returned message, or a single placeholder row
 * when there are none. Each row shows the subject in bold and the date, then the message body on
 * the next line, and the row's links respond to taps.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.JSONBuilder;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.CustomLinkMovementMethod;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import org.json.JSONObject;

/**
 * The guest's messages (ICS "WSGuestService.asmx/GetGuestMessages"); showing them marks them read.
 * A message's body is the ICS's HTML, its links opened by CustomLinkMovementMethod.
 */
public class MessagesFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = DashboardPanel.inflate(inflater, container, IceDescriptions.get("profile", "messagesLabel"));
        LinearLayout list = view.findViewById(R.id.dashboardpanel_list);
        String url = GlobalSettings.getInstance().icsUrl + "WSGuestService.asmx/GetGuestMessages";
        // The language id comes from PropertyLanguage, so messages arrive in the language the
        // guest is using. markRead is sent as the text "true", not as a JSON boolean.
        String body = new JSONBuilder()
                .addField("guestId", GuestUserInfo.getInstance().guestUserId)
                .addField("languageId", PropertyLanguage.getInstance().getLanguageId(requireContext()))
                .addField("markRead", "true").toString();

        // The post is handed over as a supplier, so DashboardPanel.load decides when it runs. Its
        // result reaches the callback as an array of message objects.
        DashboardPanel.load(requireActivity(), () -> Utility.post(url, body), messages -> {
            // A missing or empty reply gives one row with the localized no-messages text instead
            // of an empty panel.
            if (messages == null || messages.length() == 0) {
                DashboardPanel.addRow(list, IceDescriptions.get("profile", "noMessagesLabel"), null, null);
                return;
            }
            for (int i = 0; i < messages.length(); i++) {
                JSONObject message = messages.optJSONObject(i);
                // Subject and date are escaped so any markup in them shows as plain text. The body
                // is passed through unescaped so its HTML and links render. For example, subject
                // "Spa" and date "Mon" give a bold "Spa", then "Mon", then the body on a new line.
                // The movement method set on the row's text view is what lets those links respond
                // to taps.
                View row = DashboardPanel.addRow(list, Html.fromHtml("<b>" + Html.escapeHtml(message.optString("subject")) + "</b> "
                        + Html.escapeHtml(message.optString("date")) + "<br>" + message.optString("body")), null, null);
                ((TextView) row.findViewById(R.id.dashboardpanelitem_text)).setMovementMethod(new CustomLinkMovementMethod(requireActivity()));
            }
        });
        return view;
    }
}
