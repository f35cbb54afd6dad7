/*
 * Result of email verification, telling whether the address was verified.
 */
package com.quaretia.empower.passenger.core.model

data class EmailVerificationVerifiedResponse(val verified: Boolean)
