/*
 * Request body that pairs an email address with its verification code.
 */
package com.quaretia.empower.passenger.core.model

data class EmailVerificationVerifyRequest(
    val email: String,
    val code: String
)
