/*
 * State of the ride list screen; error is a bare flag with no message.
 */
package com.quaretia.empower.passenger.feature.history

import com.quaretia.empower.shared.model.RideHistory

data class RideHistoryUiState(
    val loading: Boolean = false,
    val rides: List<RideHistory> = emptyList(),
    val error: Boolean = false
)
