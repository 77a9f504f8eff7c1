/*
 * Static helpers only. A panel fragment calls inflate in onCreateView and starts load with its ICS
 * call. In the callback it calls addRow once per array element. Nothing here removes rows, so each
 * callback adds to whatever the list already holds.
 */
package com.tornelia.icedroidplus.core.fragments;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.domain.ServiceResponse;
import com.tornelia.icedroidplus.core.global.utility.IceImageManager;

import org.json.JSONArray;

import java.util.function.Consumer;
import java.util.function.Supplier;

/**
 * The dashboard panels' and room controls' shared parts: a titled list of rows, filled from an ICS call made off the main thread.
 */
public final class DashboardPanel {

    public static View inflate(LayoutInflater inflater, ViewGroup container, String title) {
        View view = inflater.inflate(R.layout.dashboard_panel_fragment, container, false);
        ((TextView) view.findViewById(R.id.dashboardpanel_title)).setText(title);
        return view;
    }

    /**
     * Inflated with attachToRoot false so the row takes its layout params from the list, then
     * added explicitly. The row is returned so callers can mark it selected.
     */
    public static View addRow(LinearLayout list, CharSequence text, String imageUrl, View.OnClickListener listener) {
        View row = LayoutInflater.from(list.getContext()).inflate(R.layout.dashboard_panel_item, list, false);
        ((TextView) row.findViewById(R.id.dashboardpanelitem_text)).setText(text);
        // Only a non-null URL shows and loads the image; with null the view stays as the layout
        // declares it.
        if (imageUrl != null) {
            ImageView image = row.findViewById(R.id.dashboardpanelitem_image);
            image.setVisibility(View.VISIBLE);
            IceImageManager.getInstance().loadImage(list.getContext(), imageUrl, image);
        }
        row.setOnClickListener(listener);
        list.addView(row);
        return row;
    }

    /**
     * Runs the call on a worker thread and hands its JSON array reply (null on failure) to the fragment
     * on the main thread, while it is still shown.
     */
    public static void load(Activity activity, Supplier<ServiceResponse> call, Consumer<JSONArray> then) {
        // A plain thread per call; nothing cancels it, so it runs to the end even if the screen
        // goes away.
        new Thread(() -> {
            JSONArray array = null;
            try {
                ServiceResponse response = call.get();
                if (response.success()) {
                    // The reply must be a top-level JSON array. A failed call, an object reply or
                    // any exception thrown by the call itself leaves array null.
                    array = new JSONArray(response.mResponse);
                }
            } catch (Exception ignored) {
            }
            // Copied to a final local because the lambda cannot capture the reassigned array
            // variable.
            final JSONArray result = array;
            activity.runOnUiThread(() -> {
                // Skips the callback once the activity is destroyed, so then never runs against a
                // dead activity's views.
                if (!activity.isDestroyed()) {
                    then.accept(result);
                }
            });
        }).start();
    }
}
