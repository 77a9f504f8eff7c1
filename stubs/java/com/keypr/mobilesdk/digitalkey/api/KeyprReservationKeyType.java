// Stand-in for the Keypr mobile key SDK's key type of a reservation (the SDK is not served).
package com.keypr.mobilesdk.digitalkey.api;

public enum KeyprReservationKeyType {
    ASSA_ABLOY,
    GENERIC
}
