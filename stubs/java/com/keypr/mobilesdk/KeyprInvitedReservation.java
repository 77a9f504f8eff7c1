// Stand-in for a reservation as the Keypr mobile key sign-in hands it back (the SDK is not
// served): only the fields the app reads.
package com.keypr.mobilesdk;

import com.keypr.mobilesdk.digitalkey.api.KeyprReservationKeyType;
import com.keypr.mobilesdk.digitalkey.api.KeyprReservationState;

public class KeyprInvitedReservation {
    public String id;
    public String confirmationNumber;
    public KeyprReservationKeyType keyType;
    public KeyprReservationState state;
    public long checkInMillis;
    public long checkOutMillis;
    public String roomNumber;
    public String firstName;
    public String lastName;
    public String hotelTimeZone;
}
