/*
 * Keeps the guest session as static, process-wide state: two listener lists, a main-thread
 * Handler, the repeating update task and the last seen reservation key. init runs the loads on the
 * given executor and posts the results to the main thread. There, created listeners hear first and
 * updated listeners second. The reservation key lets notifyUpdated tell listeners when a later
 * load finds a different reservation or room. Calling init again cancels the pending update and
 * clears the key, so the first notification after it never counts as a reservation change.
 */
package com.tornelia.icedroidplus.core.utility;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tornelia.icedroidplus.core.domain.GuestUserInfo;
import com.tornelia.icedroidplus.core.domain.HomeInfo;
import com.tornelia.icedroidplus.core.domain.HotelInformation;
import com.tornelia.icedroidplus.core.global.domain.GuestReservation;
import com.tornelia.icedroidplus.core.global.domain.PropertyLanguage;
import com.tornelia.icedroidplus.core.global.utility.GlobalSettings;
import com.tornelia.icedroidplus.core.global.utility.IceLogger;
import com.tornelia.icedroidplus.core.utility.listeners.OnSessionCreatedListener;
import com.tornelia.icedroidplus.core.utility.listeners.OnSessionUpdatedListener;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;

/**
 * The guest session: init loads the property's languages, texts, hotel and home data and the
 * guest from the ICS, then tells the created listeners; with scheduleUpdates the guest is looked
 * up again every GlobalSettings.updateInterval and the updated listeners are told.
 */
public class Session {
    private static final String TAG = "Session";
    /**
     * Copy-on-write lists let a listener add or remove itself while a notification loop iterates,
     * without a ConcurrentModificationException.
     */
    private static final List<OnSessionCreatedListener> CREATED = new CopyOnWriteArrayList<>();
    private static final List<OnSessionUpdatedListener> UPDATED = new CopyOnWriteArrayList<>();
    /**
     * Load results reach listeners through this main-looper Handler, so those calls run on the UI
     * thread even though the loads run on the executor.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    private static Runnable mUpdate;
    /** The loaded guest's reservation and room; null until the session has loaded. */
    private static String mReservationKey;

    public static void addOnSessionCreatedListener(OnSessionCreatedListener listener) {
        CREATED.add(listener);
    }

    public static void removeOnSessionCreatedListener(OnSessionCreatedListener listener) {
        CREATED.remove(listener);
    }

    /**
     * A listener added after the session has loaded is told the guest's current state at once.
     */
    public static void addOnSessionUpdatedListener(OnSessionUpdatedListener listener) {
        UPDATED.add(listener);
        // The reservation-changed flag is false here, so a late listener learns the current state
        // but never hears of a reservation change.
        if (mReservationKey != null) {
            notifyUpdated(listener, true, false);
        }
    }

    public static void removeOnSessionUpdatedListener(OnSessionUpdatedListener listener) {
        UPDATED.remove(listener);
    }

    public static void init(Context context, boolean scheduleUpdates, Executor executor, GuestReservation reservation) {
        // Removing the pending update first stops the previous session's cycle from scheduling
        // another lookup of the old reservation.
        HANDLER.removeCallbacks(mUpdate);
        // With the key cleared, the first notifyUpdated after this load reports no reservation
        // change.
        mReservationKey = null;
        executor.execute(() -> {
            String icsUrl = GlobalSettings.getInstance().icsUrl;
            boolean loaded = false;
            try {
                if (PropertyLanguage.getInstance().load(icsUrl)) {
                    String languageId = PropertyLanguage.getInstance().getLanguageId(context);
                    // The language list loads first because every later load needs its language
                    // id. The && chain stops at the first load that returns false, leaving loaded
                    // false.
                    loaded = IceDescriptions.load(icsUrl, languageId)
                            && HotelInformation.load(icsUrl, languageId)
                            && HomeInfo.load(icsUrl, languageId)
                            && GuestUserInfo.load(icsUrl, reservation, languageId);
                }
            } catch (RuntimeException e) {
                // A runtime failure in any load is logged and reported to listeners as an
                // unsuccessful session instead of escaping the executor.
                IceLogger.e(TAG, "Session load failed", e);
            }
            final boolean success = loaded;
            // Created listeners always hear, in both outcomes. Updated listeners hear in the same
            // main-thread task, but only on success.
            HANDLER.post(() -> {
                for (OnSessionCreatedListener listener : CREATED) {
                    listener.onSessionCreated(success);
                }
                if (success) {
                    notifyUpdated(true);
                }
            });
            if (success && scheduleUpdates) {
                // Each run moves to the executor for the lookup, then posts the notification and
                // its own next run back to the Handler. The interval therefore counts from the end
                // of one lookup: with updateInterval 60000, a lookup taking 2 s starts the next
                // about 62 s after it began.
                mUpdate = () -> executor.execute(() -> {
                    boolean updated = GuestUserInfo.load(icsUrl, reservation,
                            PropertyLanguage.getInstance().getLanguageId(context));
                    // Listeners hear even when the lookup fails, with success false.
                    HANDLER.post(() -> notifyUpdated(updated));
                    HANDLER.postDelayed(mUpdate, GlobalSettings.getInstance().updateInterval);
                });
                HANDLER.postDelayed(mUpdate, GlobalSettings.getInstance().updateInterval);
            }
        });
    }

    private static void notifyUpdated(boolean success) {
        GuestUserInfo user = GuestUserInfo.getInstance();
        // Example: reservationId R1 and roomNo 101 give R1/101. A null field appears as null in
        // the key, so R1/null followed by R1/101 counts as a change.
        String reservationKey = user.reservationId + "/" + user.roomNo;
        // The first load after init, when the stored key is null, is never a change. Only a later
        // load whose key differs is one.
        boolean reservationChanged = mReservationKey != null && !Objects.equals(mReservationKey, reservationKey);
        mReservationKey = reservationKey;
        for (OnSessionUpdatedListener listener : UPDATED) {
            notifyUpdated(listener, success, reservationChanged);
        }
    }

    /**
     * Calls for each listener come in a fixed order: the session, then the guest or its absence,
     * then any reservation change, then messages and menus.
     */
    private static void notifyUpdated(OnSessionUpdatedListener listener, boolean success, boolean reservationChanged) {
        GuestUserInfo user = GuestUserInfo.getInstance();
        listener.onSessionUpdated(success);
        // A null guestUserId means no guest is loaded, so onGuestUserUnavailable is called in
        // place of onUserUpdated.
        if (user.guestUserId == null) {
            listener.onGuestUserUnavailable();
        } else {
            listener.onUserUpdated(success);
        }
        if (reservationChanged) {
            listener.onReservationUpdatedOnDashboardActivity(user.reservationId, user.roomNo);
        }
        listener.onMessagesUpdated(success, user.unreadMessages);
        listener.onMenusUpdated(success);
    }
}
