/*
 * Keeps one app-wide monitor that registers a receiver for battery-change broadcasts on the
 * application context. It forwards each update, reduced to quarters, to the single listener set
 * last. Enabling replaces any earlier listener and registration, and disabling drops both.
 */
package com.tornelia.icedroidplus.core.utility;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

/**
 * Follows the battery broadcasts and tells one listener the level as 1 to 4 quarters and whether
 * the device is charging.
 */
public class BatteryStatusMonitor {
    /**
     * Null until getInstance(Context) first runs; the no-argument getInstance returns it as is, so
     * it can give null.
     */
    private static BatteryStatusMonitor mInstance;
    private final Context mContext;
    private BatteryStatusListener mListener;

    public interface BatteryStatusListener {
        void onBatteryStatusChanged(int level, boolean charging);
    }

    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
            int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
            int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_UNKNOWN);
            // The scale check avoids dividing by zero. Example: level 130 of scale 200 gives 65
            // percent, then 3 quarters. Exactly 75 still gives 3, and anything up to 25, including
            // 0, gives 1.
            int percent = scale > 0 ? level * 100 / scale : 0;
            int quarters = percent > 75 ? 4 : percent > 50 ? 3 : percent > 25 ? 2 : 1;
            // A full status also counts as charging.
            boolean charging = status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL;
            if (mListener != null) {
                mListener.onBatteryStatusChanged(quarters, charging);
            }
        }
    };

    private BatteryStatusMonitor(Context context) {
        // The application context outlives any activity, so the singleton holds no screen.
        mContext = context.getApplicationContext();
    }

    public static synchronized BatteryStatusMonitor getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new BatteryStatusMonitor(context);
        }
        return mInstance;
    }

    public static BatteryStatusMonitor getInstance() {
        return mInstance;
    }

    public void enableBatteryMonitor(String tag, BatteryStatusListener listener) {
        // Unregisters any earlier registration first. ACTION_BATTERY_CHANGED is sticky, so the
        // receiver gets the current state right after registering.
        disableMonitor();
        mListener = listener;
        mContext.registerReceiver(mReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
    }

    public void disableMonitor() {
        if (mListener != null) {
            mListener = null;
            mContext.unregisterReceiver(mReceiver);
        }
    }
}
