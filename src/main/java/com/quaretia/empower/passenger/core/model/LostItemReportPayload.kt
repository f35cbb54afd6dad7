/*
 * Lost item report for one ride; the free-text description may be null.
 */
package com.quaretia.empower.passenger.core.model

data class LostItemReportPayload(
    val rideId: String,
    val itemType: String,
    val itemLocation: String,
    val otherItemDescription: String?
)
