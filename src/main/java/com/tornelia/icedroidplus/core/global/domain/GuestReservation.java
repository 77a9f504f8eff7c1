/*
 * Holds a single reservation id and carries it between components as a Parcelable. writeToParcel
 * writes the id, and the parcel constructor, reached through CREATOR, reads it back.
 */
package com.tornelia.icedroidplus.core.global.domain;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A reservation handed to the launcher by the app that starts it; the session signs the guest in
 * with it instead of asking for a name or an access code.
 */
public class GuestReservation implements Parcelable {
    public String reservationId;

    public GuestReservation(String reservationId) {
        this.reservationId = reservationId;
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. A new field must be added to
     * both, in the same position.
     */
    protected GuestReservation(Parcel in) {
        reservationId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(reservationId);
    }

    @Override
    public int describeContents() {
        // No file descriptors are carried, so no content flags are reported.
        return 0;
    }

    public static final Creator<GuestReservation> CREATOR = new Creator<GuestReservation>() {
        @Override
        public GuestReservation createFromParcel(Parcel in) {
            return new GuestReservation(in);
        }

        @Override
        public GuestReservation[] newArray(int size) {
            return new GuestReservation[size];
        }
    };
}
