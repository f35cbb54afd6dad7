/*
 * Holds state for the ride change overlay; the defaults give an idle state with no change and no
 * error.
 */
package com.quaretia.empower.passenger.feature.home

import com.quaretia.empower.passenger.feature.ride.itinerary.RideChangeError
import com.quaretia.empower.shared.model.RideChangeSummary

data class RideChangeUiState(
    val loading: Boolean = false,
    val firstEditableStopIndex: Int = 0,
    val rideChange: RideChangeSummary? = null,
    val error: RideChangeError? = null,
)
