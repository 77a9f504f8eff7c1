/*
 * Counts taps through handleHiddenSettingsClick, which the owning activity calls on each tap.
 * After the fifth tap in the window it shows a numeric password dialog, and a passcode accepted by
 * isPasscode starts the settings activity class given at construction. Tap state lives in this
 * instance, so the activity must reuse one instance for all taps.
 */
package com.tornelia.icedroidplus.core.global.utility;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.text.InputType;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * The hidden settings door: five taps within three seconds ask for the passcode, and the right
 * one opens the settings activity. The passcode is checked against the SHA-256 hash handed in,
 * or against the property's own passcode from the remote settings.
 */
public class HiddenSettingsUtils {
    private static final int TAPS = 5;
    private static final long TAP_WINDOW_MS = 3000;

    private final Activity mActivity;
    private final Class<?> mSettingsActivity;
    private int mTaps;
    /**
     * Uptime of the first tap in the current series. Uptime is used because wall-clock adjustments
     * do not change it.
     */
    private long mFirstTapTime;

    public HiddenSettingsUtils(Activity activity, Class<?> settingsActivity) {
        mActivity = activity;
        mSettingsActivity = settingsActivity;
    }

    public void handleHiddenSettingsClick(String passcodeHash) {
        long now = SystemClock.uptimeMillis();
        // A new series starts on the first tap, or when more than three seconds have passed since
        // the series began. For example, taps at 0, 1, 2, 2.5 and 2.9 s open the dialog, while a
        // tap at 3.5 s starts over with a count of one.
        if (mTaps == 0 || now - mFirstTapTime > TAP_WINDOW_MS) {
            mTaps = 0;
            mFirstTapTime = now;
        }
        if (++mTaps < TAPS) {
            return;
        }
        // The count is cleared before the dialog shows, so another five taps are needed to open it
        // again.
        mTaps = 0;
        final EditText input = new EditText(mActivity);
        input.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        new AlertDialog.Builder(mActivity)
                .setView(input)
                .setPositiveButton(android.R.string.ok, (dialog, which) -> {
                    if (isPasscode(input.getText().toString(), passcodeHash)) {
                        mActivity.startActivity(new Intent(mActivity, mSettingsActivity));
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private static boolean isPasscode(String entry, String passcodeHash) {
        String propertyPasscode = GlobalSettings.getInstance().passcode;
        // An empty entry is refused outright. Otherwise it passes by matching the property
        // passcode exactly, or by hashing to passcodeHash compared without case, so upper- and
        // lower-case hex hashes both work.
        return !entry.isEmpty() && (entry.equals(propertyPasscode) || sha256(entry).equalsIgnoreCase(passcodeHash));
    }

    private static String sha256(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            // Each digest byte becomes two lowercase hex digits, giving 64 characters for SHA-256.
            // %02x keeps the leading zero, so byte 0x0a becomes "0a".
            for (byte b : MessageDigest.getInstance("SHA-256").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
