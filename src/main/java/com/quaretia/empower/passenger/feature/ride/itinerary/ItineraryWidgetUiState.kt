/*
 * Snapshot the itinerary widget draws: passenger state, the active ride if any, and the itinerary.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

import com.quaretia.empower.passenger.core.model.Itinerary
import com.quaretia.empower.passenger.core.model.PassengerState
import com.quaretia.empower.shared.model.Ride

data class ItineraryWidgetUiState(
    val state: PassengerState,
    val ride: Ride?,
    val itinerary: Itinerary?
)
