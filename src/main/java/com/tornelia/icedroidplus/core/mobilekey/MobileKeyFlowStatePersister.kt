/*
 * getState reads LANDING when nothing is saved. Reservations are stored as one Base64 string of a
 * serialized ArrayList, replaced whole on each save; an absent string reads as an empty list.
 * getReservation scans that list by id.
 */
package com.tornelia.icedroidplus.core.mobilekey

import android.content.Context
import android.util.Base64
import com.tornelia.icedroidplus.core.mobilekey.persistence.Reservation
import io.reactivex.Maybe
import io.reactivex.Single
import java.io.ByteArrayInputStream
import java.io.ByteArrayOutputStream
import java.io.ObjectInputStream
import java.io.ObjectOutputStream

/**
 * The mobile key flow's step and the signed-in guest's reservations, kept in shared preferences
 * (the reservations by Java serialization). Saves are synchronous; reads run on the subscriber's
 * thread.
 */
class MobileKeyFlowStatePersister(context: Context) {
    private val prefs = context.applicationContext.getSharedPreferences("mobile_key_flow", Context.MODE_PRIVATE)

    enum class MobileKeyFlowState { LANDING, ACCOUNT_CREATION, LOGIN, RESERVATION_SELECT, WELCOME }

    val shouldHideBreadcrumbs: Boolean
        get() = prefs.getBoolean(HIDE_BREADCRUMBS, false)

    fun getState(): Single<MobileKeyFlowState> = Single.fromCallable {
        // valueOf throws for a stored name that is not in the enum, and the Single then errors
        // instead of falling back.
        MobileKeyFlowState.valueOf(prefs.getString(STATE, null) ?: MobileKeyFlowState.LANDING.name)
    }

    fun saveState(state: MobileKeyFlowState) {
        // commit writes synchronously before returning.
        prefs.edit().putString(STATE, state.name).commit()
    }

    fun getAllReservations(): Single<List<Reservation>> = Single.fromCallable { readReservations() }

    /**
     * Maybe.fromCallable completes empty when find returns null, so an unknown id gives no error.
     */
    fun getReservation(id: String): Maybe<Reservation> = Maybe.fromCallable { readReservations().find { it.id == id } }

    fun saveReservations(reservations: List<Reservation>) {
        val bytes = ByteArrayOutputStream()
        // The list is copied into an ArrayList, which is Serializable, whatever List type the
        // caller passed. Each Reservation must be Serializable too, or writeObject throws.
        ObjectOutputStream(bytes).use { it.writeObject(ArrayList(reservations)) }
        // NO_WRAP keeps the Base64 text on one line, matching the flag used when decoding.
        prefs.edit().putString(RESERVATIONS, Base64.encodeToString(bytes.toByteArray(), Base64.NO_WRAP)).commit()
    }

    @Suppress("UNCHECKED_CAST")
    private fun readReservations(): List<Reservation> {
        val stored = prefs.getString(RESERVATIONS, null) ?: return emptyList()
        // The cast is unchecked: elements are checked as Reservation only when they are used.
        return ObjectInputStream(ByteArrayInputStream(Base64.decode(stored, Base64.NO_WRAP))).use { it.readObject() as List<Reservation> }
    }

    private companion object {
        const val STATE = "state"
        const val RESERVATIONS = "reservations"
        const val HIDE_BREADCRUMBS = "hide_breadcrumbs"
    }
}
