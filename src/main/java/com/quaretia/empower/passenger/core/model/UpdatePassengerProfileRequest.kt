/*
 * Carries editable profile fields for an update request; the secondary constructor copies them one
 * by one from a PassengerProfile.
 */
package com.quaretia.empower.passenger.core.model

data class UpdatePassengerProfileRequest(
    val email: String?,
    var emailIsVerified: Boolean?,
    val zip: String?,
    val firstName: String,
    val lastName: String,
    val gender: String?
) {
    constructor(profile: PassengerProfile) : this(
        profile.email,
        profile.emailIsVerified,
        profile.zip,
        profile.firstName,
        profile.lastName,
        profile.gender
    )
}
