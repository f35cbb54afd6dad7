/*
 * Wraps a single zip code string.
 */
package com.quaretia.empower.passenger.core.model

data class ZipResponse(
    val zip: String
)
