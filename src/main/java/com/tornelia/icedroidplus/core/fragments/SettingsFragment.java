/*
 * Labels every control with IceDescriptions texts and selects each radio group from
 * GlobalSettings. On a change it writes the new choice to IceCache and pushes it to the host
 * DashboardIceActivity through updateWeather or updateTime. The host must be a
 * DashboardIceActivity, since both listeners cast the activity to that type.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.activities.DashboardIceActivity;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceCache;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

/**
 * The dashboard's settings: temperature scale and clock format, kept in the cache and applied to the
 * dashboard's weather and time at once.
 */
public class SettingsFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.settings_fragment, container, false);
        setText(view, R.id.settingsfragment_title, "profile", "settingsLabel");
        setText(view, R.id.settingsfragment_temperature, "settings", "temperatureLabel");
        setText(view, R.id.settingsfragment_celsius, "settings", "temperatureCelsiusLabel");
        setText(view, R.id.settingsfragment_fahrenheit, "settings", "temperatureFahrenheitLabel");
        setText(view, R.id.settingsfragment_time, "settings", "timeLabel");
        setText(view, R.id.settingsfragment_12hour, "settings", "time12HourLabel");
        setText(view, R.id.settingsfragment_24hour, "settings", "time24HourLabel");

        RadioGroup temperature = view.findViewById(R.id.settingsfragment_temperaturegroup);
        // The saved choice is checked before the listener is attached, so showing the screen does
        // not count as a change and writes nothing to the cache.
        temperature.check(GlobalSettings.getInstance().isCelsius() ? R.id.settingsfragment_celsius : R.id.settingsfragment_fahrenheit);
        temperature.setOnCheckedChangeListener((group, checkedId) -> {
            boolean celsius = checkedId == R.id.settingsfragment_celsius;
            // The scale is stored twice: as a boolean under "weatherUnit" and as "C" or "F" under
            // "users_preferred_weather_unit". For example, choosing Fahrenheit stores false and
            // "F".
            IceCache.put(requireContext(), "weatherUnit", celsius);
            IceCache.put(requireContext(), "users_preferred_weather_unit", celsius ? "C" : "F");
            ((DashboardIceActivity) requireActivity()).updateWeather(celsius);
        });

        RadioGroup time = view.findViewById(R.id.settingsfragment_timegroup);
        // As with temperature, the initial check comes before the listener, so only a guest's tap
        // stores a value and updates the dashboard clock.
        time.check(GlobalSettings.getInstance().is24Hour() ? R.id.settingsfragment_24hour : R.id.settingsfragment_12hour);
        time.setOnCheckedChangeListener((group, checkedId) -> {
            boolean is24 = checkedId == R.id.settingsfragment_24hour;
            IceCache.put(requireContext(), "time24Hour", is24);
            ((DashboardIceActivity) requireActivity()).updateTime(is24);
        });
        return view;
    }

    /**
     * Looks up the localized text for the group and key and sets it on the view with that id. The
     * id must name a TextView in the inflated layout.
     */
    private static void setText(View view, int id, String group, String key) {
        ((TextView) view.findViewById(id)).setText(IceDescriptions.get(group, key));
    }
}
