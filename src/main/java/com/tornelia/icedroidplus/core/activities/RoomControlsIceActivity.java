/*
 * Lists the device room's controls from the room controls server as rows and toggles one per tap.
 * getViews finds the list and fetches roomUri with format=json through DashboardPanel.load; a tap
 * fetches again with toggle set to that control's id. Every reply rebuilds the whole list, or
 * shows a single connection-lost row when it is null. roomUri is shared with the web version of
 * this screen.
 */
package com.tornelia.icedroidplus.core.activities;

import android.net.Uri;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.fragments.DashboardPanel;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.Utility;
import com.tornelia.icedroidplus.core.utility.IceDescriptions;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The device room's controls, as switches: the room controls server lists them in JSON and a tap
 * toggles one.
 */
public class RoomControlsIceActivity extends BaseIceActivity {
    /**
     * Found in getViews, which BaseIceActivity runs before any load can deliver rows.
     */
    private LinearLayout mList;

    /**
     * GlobalSettings.roomControlsUrl with the device's room.
     */
    static Uri roomUri() {
        GlobalSettings settings = GlobalSettings.getInstance();
        // appendQueryParameter encodes the room and adds ?room= to a URL without a query, or
        // &room= to one that already has a query.
        return Uri.parse(settings.roomControlsUrl).buildUpon().appendQueryParameter("room", settings.roomControlsRoom).build();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.room_controls);
    }

    @Override
    protected void getViews() {
        mList = findViewById(R.id.dashboardpanel_list);
        // The first load starts during BaseIceActivity.onCreate, before setListeners and
        // setIceDescriptions run.
        load(roomUri().buildUpon().appendQueryParameter("format", "json"));
    }

    private void load(Uri.Builder uri) {
        // The URL is built once here, so the fetch lambda captures a fixed string.
        String url = uri.build().toString();
        DashboardPanel.load(this, () -> Utility.get(url), controls -> {
            // Old rows are removed first, so each reply, including the one after a toggle,
            // replaces the list instead of adding to it.
            mList.removeAllViews();
            if (controls == null) {
                DashboardPanel.addRow(mList, IceDescriptions.get("roomControls", "connectionLost"), null, null);
                return;
            }
            show(controls);
        });
    }

    private void show(JSONArray controls) {
        for (int i = 0; i < controls.length(); i++) {
            // opt getters give defaults for missing keys, an empty string for the id and name and
            // false for on.
            JSONObject control = controls.optJSONObject(i);
            // The id is held in a local so each row's listener keeps its own control's id.
            String id = control.optString("id");
            // A row is selected when its control is on; a tap sends toggle with its id, and the
            // rows redraw from the server's reply, not from the tap.
            DashboardPanel.addRow(mList, control.optString("name"), null,
                    v -> load(roomUri().buildUpon().appendQueryParameter("format", "json").appendQueryParameter("toggle", id)))
                    .setSelected(control.optBoolean("on"));
        }
    }

    @Override
    protected void setListeners() {
        // The close button only finishes this screen.
        findViewById(R.id.roomcontrols_close).setOnClickListener(v -> finish());
    }

    @Override
    protected void setIceDescriptions() {
        ((TextView) findViewById(R.id.dashboardpanel_title)).setText(IceDescriptions.get("dashboard", "roomControlsLabel"));
    }
}
