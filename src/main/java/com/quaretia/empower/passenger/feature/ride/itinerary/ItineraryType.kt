/*
 * Marks which end of the trip a list serves; ItineraryAdapter tints plain place icons by it.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

enum class ItineraryType {

  FROM, TO

}
