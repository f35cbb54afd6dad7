package com.quaretia.empower.passenger.core.model

/**
 * The passenger's email on file, if any.
 */
data class EmailResponse(val email: String?)
