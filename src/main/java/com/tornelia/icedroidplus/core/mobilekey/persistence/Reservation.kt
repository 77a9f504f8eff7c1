/*
 * Holds one reservation's stay, room, guest, hotel, key and verification details as a Serializable
 * data class. Most values are fixed at construction, but the key-created, check-in and check-out
 * progress flags are var and can change later. The lock type and guest name are derived from other
 * fields.
 */
package com.tornelia.icedroidplus.core.mobilekey.persistence

import com.keypr.mobilesdk.digitalkey.api.IdVerificationRequirement
import com.keypr.mobilesdk.digitalkey.api.KeyprReservationKeyType
import com.keypr.mobilesdk.digitalkey.api.KeyprReservationState
import com.keypr.mobilesdk.digitalkey.api.PrerequisiteWebviewConfirguration

import java.io.Serializable

import org.threeten.bp.Instant

/**
 * The var flags are constructor properties, so changing them on an instance also changes its
 * equals and hashCode results.
 */
data class Reservation(
    val id: String,
    val externalId: String?,
    val confirmationNumber: String?,
    val keyType: KeyprReservationKeyType,
    val checkInTime: Instant,
    val canCheckIn: Boolean,
    val checkOutTime: Instant,
    val canCheckOut: Boolean,
    val roomNumber: String?,
    val roomDescription: String?,
    val isLockPresent: Boolean,
    val state: KeyprReservationState,
    val guest: Guest,
    val hotel: Hotel,
    val geofence: Geofence?,
    val creditCardState: CreditCardState,
    val idVerificationRequirement: IdVerificationRequirement,
    val idVerificationState: IdVerificationState,
    var isKeyCreated: Boolean = false,
    var isCheckInInProgress: Boolean = false,
    var isCheckOutInProgress: Boolean = false,
    val isHealthConfigurationRequired: Boolean = false,
    val healthViewConfig: PrerequisiteWebviewConfirguration?,
    val healthConfigurationState: HealthConfigurationState = HealthConfigurationState.NOT_NEEDED,
    val isDueIn: Boolean = false,
    val isDueOut: Boolean = false,
    val isAssigned: Boolean = false,
): Serializable {
    /**
     * Computed once from keyType when the object is built and kept outside the generated equals
     * and copy parameters; copy() recomputes it from the new keyType.
     */
    val isAssaAbloyLock: Boolean = keyType == KeyprReservationKeyType.ASSA_ABLOY

    /**
     * Has no backing field, so each read returns the guest's current fullName.
     */
    val fullGuestName: String
        get() = guest.fullName
}
