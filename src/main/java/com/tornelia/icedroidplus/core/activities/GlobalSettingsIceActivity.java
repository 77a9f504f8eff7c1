/*
 * Builds the settings form in code: a labelled single-line field for each text key and a checkbox
 * for each flag key, each prefilled from IceCache and kept in one ordered map under its key. Save
 * walks that map to write the values back to IceCache, then restarts the app from its launcher in
 * a fresh task.
 */
package com.tornelia.icedroidplus.core.activities;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.tornelia.icedroidplus.core.R;
import com.tornelia.icedroidplus.core.global.utility.IceCache;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The hidden settings: the cached values the app reads at start (remote settings URL, SID, room
 * controls room, logging, description keys, 24-hour clock). Saving restarts the app with them.
 */
public class GlobalSettingsIceActivity extends AppCompatActivity {
    /**
     * Each key here becomes an EditText stored as a string; the same name serves as the IceCache
     * key and the on-screen label.
     */
    private static final String[] TEXT_KEYS = {"remoteSettingsURL", "userSID", "roomControlsRoom"};
    /**
     * Each key here becomes a CheckBox stored as a boolean, read as false when the key is absent.
     */
    private static final String[] FLAG_KEYS = {"loggingEnabled", "debugICEDescriptions", "time24Hour"};
    /**
     * LinkedHashMap keeps insertion order, so save handles text keys before flag keys, as on
     * screen; CheckBox is itself a TextView, which lets one map hold both kinds.
     */
    private final Map<String, TextView> mFields = new LinkedHashMap<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        for (String key : TEXT_KEYS) {
            TextView label = new TextView(this);
            label.setText(key);
            EditText field = new EditText(this);
            field.setSingleLine();
            // A key missing from the cache shows as an empty field.
            field.setText(IceCache.get(this, key, ""));
            list.addView(label);
            list.addView(field);
            mFields.put(key, field);
        }
        for (String key : FLAG_KEYS) {
            CheckBox flag = new CheckBox(this);
            flag.setText(key);
            flag.setChecked(IceCache.get(this, key, false));
            list.addView(flag);
            mFields.put(key, flag);
        }
        Button save = new Button(this);
        save.setText(R.string.save);
        save.setOnClickListener(v -> save());
        list.addView(save);
        // The list sits inside a ScrollView so the save button stays reachable when the form is
        // taller than the screen.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(list);
        setContentView(scroll);
    }

    /**
     * An emptied text removes its key; a flag is written only when it was changed.
     */
    private void save() {
        for (Map.Entry<String, TextView> field : mFields.entrySet()) {
            String key = field.getKey();
            // The instanceof test is the only way save tells flags from text fields, since the map
            // types both as TextView.
            if (field.getValue() instanceof CheckBox) {
                boolean checked = ((CheckBox) field.getValue()).isChecked();
                // Comparing with the cached value, false when absent, means an unchecked flag the
                // user never touched never creates its key.
                if (checked != IceCache.get(this, key, false)) {
                    IceCache.put(this, key, checked);
                }
            } else {
                // Text is trimmed first, so a field of only spaces counts as empty and " abc " is
                // stored as "abc".
                String text = field.getValue().getText().toString().trim();
                IceCache.put(this, key, text.isEmpty() ? null : text);
            }
        }
        // CLEAR_TASK together with NEW_TASK discards the whole current task, so the launcher
        // starts afresh in a new task and reads the saved values at its start.
        startActivity(getPackageManager().getLaunchIntentForPackage(getPackageName())
                .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK));
        finish();
    }
}
