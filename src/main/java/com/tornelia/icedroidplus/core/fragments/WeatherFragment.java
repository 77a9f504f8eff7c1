/*
 * Reads the shared WeatherInfo's temperature and scale and shows the temperature rounded,
 * converted to this fragment's unit, with a degree suffix. The unit starts from GlobalSettings and
 * can be changed with switchWeatherUnits. loadWeatherData refreshes WeatherInfo on a worker thread
 * and redraws on the UI thread. Every path ends in showWeather, which shows a no-data text when
 * the temperature is missing or not a number.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.domain.WeatherInfo;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceNumberManager;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

/**
 * The dashboard's current temperature, in the guest's preferred scale.
 */
public class WeatherFragment extends Fragment {
    public static String DEGREE_C = "\u00B0C";
    public static String DEGREE_F = "\u00B0F";

    private TextView mTemperature;
    /**
     * The unit to display, independent of the scale WeatherInfo reports in. onCreateView resets it
     * from GlobalSettings.
     */
    private boolean mCelsius;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weather_fragment, container, false);
        ((TextView) view.findViewById(R.id.weatherfragment_label)).setText(IceDescriptions.get("dashboard", "weatherLabel"));
        mTemperature = view.findViewById(R.id.weatherfragment_temperature);
        mCelsius = GlobalSettings.getInstance().isCelsius();
        showWeather();
        return view;
    }

    /**
     * Fetches the weather off the main thread, then shows it.
     */
    public void loadWeatherData() {
        new Thread(() -> {
            WeatherInfo.getInstance().loadWeather();
            // The fragment may be detached by the time loading ends. Without an activity there is
            // no UI thread to post to, so the new data is not shown.
            if (getActivity() != null) {
                getActivity().runOnUiThread(this::showWeather);
            }
        }).start();
    }

    public void switchWeatherUnits(boolean celsius) {
        mCelsius = celsius;
        showWeather();
    }

    private void showWeather() {
        // Calls that arrive before onCreateView return quietly; onCreateView shows the weather
        // itself once the text view exists.
        if (mTemperature == null) {
            return;
        }
        WeatherInfo weather = WeatherInfo.getInstance();
        try {
            double t = Double.parseDouble(weather.CurrentT);
            boolean fahrenheit = "F".equalsIgnoreCase(weather.Scale);
            // Converts only when the shown and reported scales differ. For example, a reported 77
            // F shown in Celsius gives (77 - 32) * 5 / 9 = 25, and a reported 20 C shown in
            // Fahrenheit gives 20 * 9 / 5 + 32 = 68. Any scale other than "F" in any case,
            // including null, counts as Celsius.
            if (mCelsius && fahrenheit) {
                t = (t - 32) * 5 / 9;
            } else if (!mCelsius && !fahrenheit) {
                t = t * 9 / 5 + 32;
            }
            mTemperature.setText(IceNumberManager.formatNumber(Math.round(t)) + (mCelsius ? DEGREE_C : DEGREE_F));
        } catch (NullPointerException | NumberFormatException e) {
            mTemperature.setText(IceDescriptions.get("dashboard", "weatherNoDataText"));
        }
    }
}
