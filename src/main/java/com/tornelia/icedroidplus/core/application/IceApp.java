/*
 * Holds one IceKeyprGlue per process, created on first request; get casts the application context,
 * so any context of this app reaches the same instance.
 */
package com.tornelia.icedroidplus.core.application;

import android.app.Application;
import android.content.Context;

/**
 * The app's Application: holds the mobile key SDK glue for every screen.
 */
public class IceApp extends Application {
    private IceKeyprGlue mIceKeyprGlue;

    public static IceApp get(Context context) {
        return (IceApp) context.getApplicationContext();
    }

    /**
     * synchronized so two threads asking at the same time cannot create two instances.
     */
    public synchronized IceKeyprGlue getIceKeyprGlue() {
        if (mIceKeyprGlue == null) {
            mIceKeyprGlue = new IceKeyprGlue(this);
        }
        return mIceKeyprGlue;
    }
}
