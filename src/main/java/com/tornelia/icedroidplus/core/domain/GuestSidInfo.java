/*
 * A process-wide singleton with a single writable field; the guest lookup resets roomNo to null
 * whenever its reply has no "sid" object.
 */
package com.tornelia.icedroidplus.core.domain;

/**
 * The room that the property's SID (GlobalSettings.guestSID) stands for; filled with the guest
 * lookup in GuestUserInfo.load.
 */
public class GuestSidInfo {
    private static final GuestSidInfo INSTANCE = new GuestSidInfo();
    public String roomNo;

    public static GuestSidInfo getInstance() {
        return INSTANCE;
    }
}
