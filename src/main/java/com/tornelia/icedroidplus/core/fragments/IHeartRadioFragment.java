/*
 * Builds a dashboard panel and resumes playback if the cache says the radio was on and the manager
 * still knows a stream. It then loads the station list and adds one row per station. The shared
 * IceRadioManager is the only state: a row is selected when its stream is the one playing. A tap
 * chooses play or stop from the manager's state at that moment.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;
import com.tornelia.icedroidplus.core.utility.IceRadioManager;

import org.json.JSONObject;

/**
 * The property's radio stations (ICS "IceService.asmx/GetRadioStations"): a tap plays a station, a tap on
 * the playing one stops it. A radio left playing before a restart (cache "radio_status") plays again.
 */
public class IHeartRadioFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = DashboardPanel.inflate(inflater, container, IceDescriptions.get("dashboard", "radioLabel"));
        LinearLayout list = view.findViewById(R.id.dashboardpanel_list);
        IceRadioManager radio = IceRadioManager.getInstance();
        // A cached flag alone is not enough: a known stream URL is also required. When
        // "radio_status" is absent, the flag defaults to false.
        if (IceCache.get(requireContext(), "radio_status", false) && !radio.isPlaying() && radio.getStreamUrl() != null) {
            radio.play(radio.getStreamUrl());
        }
        String url = GlobalSettings.getInstance().icsUrl + "IceService.asmx/GetRadioStations";

        DashboardPanel.load(requireActivity(), () -> Utility.get(url), stations -> {
            for (int i = 0; stations != null && i < stations.length(); i++) {
                JSONObject station = stations.optJSONObject(i);
                String stream = station.optString("url");
                View row = DashboardPanel.addRow(list, station.optString("name"), null, v -> {
                    // Plays unless this exact stream is already playing. Tapping station B while A
                    // plays switches to B; tapping A again stops it.
                    boolean playThis = !(radio.isPlaying() && stream.equals(radio.getStreamUrl()));
                    if (playThis) {
                        radio.play(stream);
                    } else {
                        radio.stop();
                    }
                    // Every row is cleared, then only the tapped one is selected if it now plays,
                    // so at most one row stays selected.
                    for (int j = 0; j < list.getChildCount(); j++) {
                        list.getChildAt(j).setSelected(false);
                    }
                    v.setSelected(playThis);
                });
                // The first selection reflects playback started earlier, including the resume
                // above.
                row.setSelected(radio.isPlaying() && stream.equals(radio.getStreamUrl()));
            }
        });
        return view;
    }
}
