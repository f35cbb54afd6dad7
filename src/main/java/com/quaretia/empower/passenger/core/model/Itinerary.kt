/*
 * Ordered stops where the first is the pickup and the last is the destination, checked when built.
 */
package com.quaretia.empower.passenger.core.model

import com.quaretia.empower.shared.model.Place

data class Itinerary(
    val stops: List<Place>,
    val isPickupCurrentLocation: Boolean = false,
    val isDraft: Boolean = false
) {
    /**
     * A draft needs only one stop, so its pickup and destination can be the same place; otherwise
     * two stops are required, or an IllegalArgumentException is thrown.
     */
    init {
        if (isDraft) {
            require(stops.isNotEmpty()) { "Draft itinerary must have at least one stop" }
        } else {
            require(stops.size >= 2) { "Itinerary must have at least two stops" }
        }
    }

    fun getPickup(): Place {
        return stops.first()
    }

    fun getDestination(): Place {
        return stops.last()
    }

    fun isMultiStop(): Boolean {
        return stops.size > 2
    }
}
