package com.quaretia.empower.passenger.core.model

/**
 * Identifies this install (a key generated once) and the device's advertising id, so the server
 * can tell one person's several accounts apart.
 */
data class SessionKey(val sessionKey: String, val advertisingId: String?)
