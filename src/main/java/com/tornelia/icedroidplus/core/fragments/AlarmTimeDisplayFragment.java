/*
 * Inflates a TextClock and sets its pattern from the global 24-hour setting when the view is
 * created. The host may call updateTimeDisplay later to switch the pattern on the same view.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextClock;

import androidx.fragment.app.Fragment;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;

/**
 * The dashboard's clock and date.
 */
public class AlarmTimeDisplayFragment extends Fragment {
    private TextClock mTime;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.alarm_time_display_fragment, container, false);
        mTime = view.findViewById(R.id.alarmtimefragment_time);
        updateTimeDisplay(GlobalSettings.getInstance().is24Hour());
        return view;
    }

    public void updateTimeDisplay(boolean is24h) {
        // The view is null before onCreateView, so an early call is ignored.
        if (mTime != null) {
            // The same pattern goes to both TextClock formats, so the app's setting decides the
            // display rather than the system's 24-hour choice. With false, 14:05 shows as "2:05
            // PM".
            String format = is24h ? "HH:mm" : "h:mm a";
            mTime.setFormat12Hour(format);
            mTime.setFormat24Hour(format);
        }
    }
}
