/*
 * Serializable guest, hotel and geofence types plus three check-state enums, each starting with
 * NOT_NEEDED.
 */
package com.tornelia.icedroidplus.core.mobilekey.persistence

import java.io.Serializable

data class Guest(val firstName: String, val lastName: String) : Serializable {
    /**
     * Trim drops edge spaces, so ("", "Lee") gives "Lee".
     */
    val fullName: String
        get() = "$firstName $lastName".trim()
}

data class Hotel(val timeZone: String?) : Serializable

class Geofence : Serializable

enum class CreditCardState { NOT_NEEDED, MISSING, PRESENT }

enum class IdVerificationState { NOT_NEEDED, PENDING, VERIFIED }

enum class HealthConfigurationState { NOT_NEEDED, PENDING, CONFIRMED }
