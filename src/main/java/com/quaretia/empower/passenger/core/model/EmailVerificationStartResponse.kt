/*
 * Result of starting email verification, carrying the URL to post verification to.
 */
package com.quaretia.empower.passenger.core.model

data class EmailVerificationStartResponse(val verifyPostUrl: String)
