/*
 * Immutable holder of seven reservation strings, filled once in the constructor and read through
 * getters. Nothing is checked, so any field may be null.
 */
package com.tornelia.icedroidplus.core.model;

/**
 * The reservation whose values fill a browser URL's placeholders; passed to BrowserIceActivity as
 * Gson JSON in the "reservation" extra.
 */
public class ParamReservation {

    /**
     * Gson reads and writes these private fields by name. Renaming one changes its JSON key, and
     * JSON written under the old name then no longer fills it.
     */
    private final String reservationId;
    private final String roomNumber;
    private final String firstName;
    private final String lastName;
    private final String arrivalDate;
    private final String departureDate;
    private final String confirmationNumber;

    /**
     * Argument order must match the field order here; since all seven are Strings, a swapped pair
     * still compiles.
     */
    public ParamReservation(String reservationId, String roomNumber, String firstName, String lastName,
                            String arrivalDate, String departureDate, String confirmationNumber) {
        this.reservationId = reservationId;
        this.roomNumber = roomNumber;
        this.firstName = firstName;
        this.lastName = lastName;
        this.arrivalDate = arrivalDate;
        this.departureDate = departureDate;
        this.confirmationNumber = confirmationNumber;
    }

    public String getReservationId() {
        return reservationId;
    }

    public String getRoomNumber() {
        return roomNumber;
    }

    public String getFirstName() {
        return firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public String getArrivalDate() {
        return arrivalDate;
    }

    public String getDepartureDate() {
        return departureDate;
    }

    public String getConfirmationNumber() {
        return confirmationNumber;
    }
}
