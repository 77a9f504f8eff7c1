/*
 * Each constant carries one display pattern, and getIceDateFormat returns it for a
 * SimpleDateFormat. "MM/dd/yyyy" gives a two-digit month, a two-digit day and a four-digit year,
 * separated by slashes.
 */
package com.tornelia.icedroidplus.core.enums;

/**
 * Date patterns (java.text.SimpleDateFormat) used to show dates to the guest.
 */
public enum IceDateFormat {
    RESERVATION_SELECT_DISPLAY("MM/dd/yyyy");

    private final String iceDateFormat;

    IceDateFormat(String iceDateFormat) {
        this.iceDateFormat = iceDateFormat;
    }

    public String getIceDateFormat() {
        return iceDateFormat;
    }
}
