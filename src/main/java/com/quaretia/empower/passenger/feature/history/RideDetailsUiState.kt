/*
 * Immutable snapshot of the ride details screen; with all defaults it describes a screen with no
 * ride, driver info or error yet.
 */
package com.quaretia.empower.passenger.feature.history

import com.quaretia.empower.shared.model.ErrorMessage
import com.quaretia.empower.shared.model.RideHistory
import com.quaretia.empower.shared.model.RideHistoryDriverInfo

data class RideDetailsUiState(
    val loading: Boolean = false,
    val saving: Boolean = false,
    val ride: RideHistory? = null,
    val driverInfo: RideHistoryDriverInfo? = null,
    val allowReportingLostItems: Boolean = false,
    val error: ErrorMessage? = null
)
