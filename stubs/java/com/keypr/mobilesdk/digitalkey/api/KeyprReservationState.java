// Stand-in for the Keypr mobile key SDK's reservation states (the SDK is not served).
package com.keypr.mobilesdk.digitalkey.api;

public enum KeyprReservationState {
    PENDING,
    RESERVED,
    PRE_CHECKED_IN,
    CHECKED_IN,
    CHECKED_OUT,
    ARCHIVED,
    CANCELED
}
