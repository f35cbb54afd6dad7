/*
 * Represents a loaded profile as one of a closed set of cases, so a `when` over it needs no else
 * branch.
 */
package com.quaretia.empower.passenger.feature.profile

sealed class Data {
    data class Profile (
        val firstName: String?,
        val lastName: String?,
        val zip: String?,
        val email: String?,
        val emailIsVerified: Boolean?,

        val emailCreditReceived: Boolean?,
        val message: String?,

        val creditsForPayment: Int,
        val creditsForEmail: Int,
        val creditsForReferral: Int
    ): Data()

    /**
     * A singleton carrying no details, so every error is the same instance.
     */
    object Error: Data()
}
