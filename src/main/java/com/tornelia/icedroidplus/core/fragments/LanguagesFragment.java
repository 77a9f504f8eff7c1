/*
 * Builds a dashboard panel and reads the current language id once. It then loads the server's
 * language ids and adds a row, with display name and flag, for each one PropertyLanguage can
 * resolve. Ids that findById can't resolve get no row.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

/**
 * The property's languages (ICS "IceService.asmx/GetLanguages"); the one in use is selected, and a tap
 * hands the chosen one to mOnLanguageSelectedListener.
 */
public class LanguagesFragment extends Fragment {

    public interface OnLanguageSelectedListener {
        void onLanguageSelected(PropertyLanguage.Language language);
    }

    /**
     * Set by the host and read at tap time, so it may be set after the rows exist; while it is
     * null, taps do nothing.
     */
    public OnLanguageSelectedListener mOnLanguageSelectedListener;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = DashboardPanel.inflate(inflater, container, IceDescriptions.get("profile", "languagesLabel"));
        LinearLayout list = view.findViewById(R.id.dashboardpanel_list);
        String url = GlobalSettings.getInstance().icsUrl + "IceService.asmx/GetLanguages";
        // Read once, so the selection does not follow a language change made while the panel is
        // shown.
        String currentId = PropertyLanguage.getInstance().getLanguageId(requireContext());

        DashboardPanel.load(requireActivity(), () -> Utility.get(url), languages -> {
            for (int i = 0; languages != null && i < languages.length(); i++) {
                PropertyLanguage.Language language = PropertyLanguage.getInstance().findById(languages.optJSONObject(i).optString("id"));
                if (language != null) {
                    View row = DashboardPanel.addRow(list, language.mDisplayName, language.mFlag, v -> {
                        if (mOnLanguageSelectedListener != null) {
                            mOnLanguageSelectedListener.onLanguageSelected(language);
                        }
                    });
                    // Compared with the id read at view creation, so the current language's row
                    // starts selected, and no row is selected if that language isn't listed.
                    row.setSelected(language.mId.equals(currentId));
                }
            }
        });
        return view;
    }
}
