/*
 * Reads and writes one string under the fullDimStatus key through IceCache, returning the empty
 * string when nothing is stored. IceTimeoutManager.startFullBrightness writes Started through
 * setFullDimStatus.
 */
package com.tornelia.icedroidplus.core.utility;

import android.content.Context;

import com.tornelia.icedroidplus.core.global.utility.IceCache;

/**
 * Keeps the in-room device's full-dim status across restarts: "" before a check-in, "Started" once the
 * check-in's full brightness has begun.
 */
public class UserCheckInManager {
    private static final String FULL_DIM_STATUS = "fullDimStatus";
    private final Context mContext;

    public UserCheckInManager(Context context) {
        // Keeping the application context means an instance never holds on to an activity.
        mContext = context.getApplicationContext();
    }

    public String getFullDimStatus() {
        return IceCache.get(mContext, FULL_DIM_STATUS, "");
    }

    public void setFullDimStatus(String status) {
        IceCache.put(mContext, FULL_DIM_STATUS, status);
    }
}
