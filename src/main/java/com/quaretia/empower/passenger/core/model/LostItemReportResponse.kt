/*
 * Result of a lost item report, with a driverNotification flag that can be null.
 */
package com.quaretia.empower.passenger.core.model

data class LostItemReportResponse(
    val driverNotification: Boolean?
)
