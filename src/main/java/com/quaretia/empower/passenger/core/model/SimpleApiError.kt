package com.quaretia.empower.passenger.core.model

/**
 * An error body that carries only a message.
 */
data class SimpleApiError(val error: String)
