/*
 * Maps a 1-based state code to its name, from 1 as Undefined to 5 as Skipped; any other value,
 * including 0, returns the text "null", not a null reference.
 */
package com.microsoft.clarity.g;

public final class SessionStateNames {
    public static String toStateName(int value) {
        switch (value) {
            case 1:
                return "Undefined";
            case 2:
                return "Inactive";
            case 3:
                return "WaitingChannel";
            case 4:
                return "Active";
            case 5:
                return "Skipped";
            default:
                return "null";
        }
    }
}
