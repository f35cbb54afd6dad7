/*
 * Holds a passenger's profile fields and credit counts as read from JSON through Gson. The
 * driver-referral credit comes through a getter rather than a constructor property.
 */
package com.quaretia.empower.passenger.core.model

import com.google.gson.annotations.SerializedName

/**
 * The serialized driver-referral key maps to a private nullable field, so callers read only the
 * non-null getter below.
 */
data class PassengerProfile(
    val email: String?,
    val emailIsVerified: Boolean?,
    val emailCreditReceived: Boolean,
    val zip: String?,
    val firstName: String,
    val lastName: String,
    val gender: String?,
    val message: String,
    val creditsForPayment: Int,
    val creditsForEmail: Int,
    val creditsForReferral: Int,
    @SerializedName("creditsForDriverReferral")
    private val _creditsForDriverReferral: Int?,
    val shouldShowPromoOnboarding: Boolean?
) {
    // Falls back to 0 when the server omits the value
    val creditsForDriverReferral get() = _creditsForDriverReferral ?: 0
}
