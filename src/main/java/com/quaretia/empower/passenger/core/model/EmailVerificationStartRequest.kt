package com.quaretia.empower.passenger.core.model

/**
 * Asks the server to send a verification code to this email.
 */
data class EmailVerificationStartRequest(val email: String)
