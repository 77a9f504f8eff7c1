/*
 * Hosts a WeatherFragment as a child fragment inside the dialog's container, and closes on the
 * close button.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.tornelia.icedroidplus.core.R;

/**
 * The tablet home screen's weather: the WeatherFragment in a dialog.
 */
public class WeatherDialogFragment extends DialogFragment {
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.weather_dialog, container, false);
        // After recreation the child fragment manager restores the WeatherFragment already added,
        // so it is added only on the first creation. Adding it again would stack a second copy.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                .replace(R.id.WeatherDialog_Container, new WeatherFragment())
                .commit();
        }
        view.findViewById(R.id.WeatherDialog_Close).setOnClickListener(v -> dismiss());
        return view;
    }
}
