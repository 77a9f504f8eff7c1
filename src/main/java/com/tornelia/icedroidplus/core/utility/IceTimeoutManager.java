/*
 * Drives one window's brightness through three dim levels on a single main-thread Handler that the
 * whole process shares through the singleton. startWindowTimer is the usual entry point. It
 * cancels whatever the Handler still holds, restores level 2, and posts two delayed tasks: one
 * dims the window and one relaunches the activity with timeoutFlag 2. startFullBrightness cancels
 * those tasks instead, holds the window at full brightness and records the check-in status.
 */
package com.tornelia.icedroidplus.core.utility;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.view.WindowManager;

import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;

/**
 * The in-room screen's idle dimming. Dim level 2 is the property's normal brightness, 1 is dimmed
 * (after GlobalSettings.idleDimTimeout without interaction), and 0 is dark. After
 * completeDimTimeout the activity is sent "timeoutFlag" 2 and decides whether to go dark.
 */
public class IceTimeoutManager {
    private static final IceTimeoutManager INSTANCE = new IceTimeoutManager();
    /**
     * Bound to the main looper so the delayed dimming and relaunch run on the UI thread, where
     * Window attributes may be changed.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Holds the last level set by setDimLevel or startFullBrightness. Assigning it directly
     * changes no brightness.
     */
    public int mCurrentDimLevel = 2;

    public static IceTimeoutManager getInstance() {
        return INSTANCE;
    }

    public void cancelTimer(Context context) {
        // A null token removes every pending runnable and message on this Handler, so both tasks
        // queued by startWindowTimer go at once. The context is not used.
        mHandler.removeCallbacksAndMessages(null);
    }

    public void setDimLevel(Activity activity, Window window, int level) {
        mCurrentDimLevel = level;
        WindowManager.LayoutParams params = window.getAttributes();
        GlobalSettings settings = GlobalSettings.getInstance();
        if (settings.brightnessControlEnabled) {
            float normal = settings.defaultBrightnessPercentLevel / 100f;
            // Example: with defaultBrightnessPercentLevel 80, level 2 gives 0.8, level 1 gives
            // 0.2, and any other level, including 0, gives 0.01. With brightness control off, only
            // mCurrentDimLevel changes and the window keeps its brightness.
            params.screenBrightness = level == 2 ? normal : level == 1 ? normal / 4 : 0.01f;
            window.setAttributes(params);
        }
    }

    /**
     * Normal brightness now, dimmed after the idle timeout, the activity told after the complete
     * timeout.
     */
    public void startWindowTimer(Activity activity, Window window) {
        // Cancelling first stops the dim and relaunch tasks of an earlier call from staying queued
        // beside the new ones.
        cancelTimer(activity);
        setDimLevel(activity, window, 2);
        GlobalSettings settings = GlobalSettings.getInstance();
        mHandler.postDelayed(() -> setDimLevel(activity, window, 1), settings.idleDimTimeout);
        // Both delays count from this call, so completeDimTimeout is measured from the restart,
        // not from the moment the screen dimmed.
        mHandler.postDelayed(() -> {
            if (!activity.isFinishing()) {
                // SINGLE_TOP together with REORDER_TO_FRONT brings the existing instance forward
                // to receive the extra, instead of stacking a new copy.
                activity.startActivity(new Intent(activity, activity.getClass())
                        .putExtra("timeoutFlag", 2)
                        .addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            }
        }, settings.completeDimTimeout);
    }

    /**
     * Full brightness with no timer, e.g. while a guest checks in.
     */
    public void startFullBrightness(Activity activity, Context context, Window window) {
        cancelTimer(context);
        mCurrentDimLevel = 2;
        WindowManager.LayoutParams params = window.getAttributes();
        // BRIGHTNESS_OVERRIDE_FULL ignores brightnessControlEnabled and the default percent,
        // unlike setDimLevel. Nothing is queued, so the window stays full until startWindowTimer
        // runs again.
        params.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        window.setAttributes(params);
        new UserCheckInManager(context).setFullDimStatus("Started");
    }

    public void resetToNormalMode(Activity activity, Window window, String reason) {
        // Restarts the whole timer cycle. The reason is not used.
        startWindowTimer(activity, window);
    }
}
