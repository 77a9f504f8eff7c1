/*
 * Session calls these in a fixed order for each listener. It calls either onUserUpdated or
 * onGuestUserUnavailable, never both, depending on whether a guest id is loaded.
 */
package com.tornelia.icedroidplus.core.utility.listeners;

/**
 * Told by Session whenever it reloads the session, the guest user, the message count or the
 * menus. Every method has an empty default so that a screen overrides only what it shows.
 */
public interface OnSessionUpdatedListener {
    default void onSessionUpdated(boolean success) {}

    default void onUserUpdated(boolean success) {}

    default void onGuestUserUnavailable() {}

    default void onMessagesUpdated(boolean success, int unreadMessages) {}

    default void onMenusUpdated(boolean success) {}

    /**
     * Called only when a later load finds a different reservation id or room number.
     */
    default void onReservationUpdatedOnDashboardActivity(String resId, String roomNumber) {}
}
