/*
 * Wraps the mobile key SDK's sign-in service for the app: configuring it from persisted SDK
 * params, signing in with a deep link's token and invite code, and signing out. Sign-in stores the
 * returned reservations, mapped to the app's Reservation model, in the flow-state persister, and
 * sign-out stores an empty list, so the persisted list follows the signed-in state. Each call
 * returns a Completable whose work happens when it is subscribed.
 */
package com.tornelia.icedroidplus.core.application

import android.content.Context
import com.keypr.android.logger.Logger
import com.keypr.mobilesdk.KeyprInvitedReservation
import com.keypr.mobilesdk.KeyprSignInService
import com.keypr.mobilesdk.digitalkey.api.IdVerificationRequirement
import com.tornelia.icedroidplus.core.mobilekey.KeyprSdkParamsPersister
import com.tornelia.icedroidplus.core.mobilekey.MobileKeyFlowStatePersister
import com.tornelia.icedroidplus.core.mobilekey.persistence.CreditCardState
import com.tornelia.icedroidplus.core.mobilekey.persistence.Guest
import com.tornelia.icedroidplus.core.mobilekey.persistence.Hotel
import com.tornelia.icedroidplus.core.mobilekey.persistence.IdVerificationState
import com.tornelia.icedroidplus.core.mobilekey.persistence.Reservation
import io.reactivex.Completable
import org.threeten.bp.Instant
import timber.log.Timber

/**
 * Joins the app to the mobile key SDK: its params, its sign-in and the flow's persisted state.
 */
class IceKeyprGlue(context: Context) {
    val keyprSdkParamsPersister = KeyprSdkParamsPersister(context)
    val mobileKeyStatePersister = MobileKeyFlowStatePersister(context)
    /**
     * Sends every SDK log line to Timber at error level under the SDK's tag, whatever its
     * severity.
     */
    val logger = Logger { tag, message, error -> Timber.tag(tag).e(error, message) }

    /**
     * Reads the stored params and configures sign-in with their OAuth client id; completes once
     * that configuration completes.
     */
    fun initCredentialsProvider(): Completable =
        keyprSdkParamsPersister.getKeyprSdkParams().flatMapCompletable { KeyprSignInService.configure(it.oAuthClientId) }

    /** Signs in with a deep link's token and invite code and keeps the reservations it gives. */
    fun signIn(token: String, inviteCode: String): Completable =
        KeyprSignInService.signIn(token, inviteCode)
            .doOnSuccess { list -> mobileKeyStatePersister.saveReservations(list.map { it.toReservation() }) }
            .ignoreElement()

    /**
     * Reservations are cleared only after sign-out completes; if it fails they stay as they were.
     */
    fun destroySdk(): Completable =
        KeyprSignInService.signOut().doOnComplete { mobileKeyStatePersister.saveReservations(emptyList()) }

    /**
     * Fields the invitation does not carry are null, check-in and check-out are not allowed, and
     * card and ID checks are marked not needed; isLockPresent is true exactly when a room number
     * is given, and times are converted from epoch milliseconds.
     */
    private fun KeyprInvitedReservation.toReservation() = Reservation(
        id = id,
        externalId = null,
        confirmationNumber = confirmationNumber,
        keyType = keyType,
        checkInTime = Instant.ofEpochMilli(checkInMillis),
        canCheckIn = false,
        checkOutTime = Instant.ofEpochMilli(checkOutMillis),
        canCheckOut = false,
        roomNumber = roomNumber,
        roomDescription = null,
        isLockPresent = roomNumber != null,
        state = state,
        guest = Guest(firstName, lastName),
        hotel = Hotel(hotelTimeZone),
        geofence = null,
        creditCardState = CreditCardState.NOT_NEEDED,
        idVerificationRequirement = IdVerificationRequirement.NOT_REQUIRED,
        idVerificationState = IdVerificationState.NOT_NEEDED,
        healthViewConfig = null
    )
}
