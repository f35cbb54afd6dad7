/*
 * Intent extra keys that ItineraryActivity.start writes its two boolean flags under.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

const val EXTRA_EDIT_PICKUP = "EXTRA_EDIT_PICKUP"

const val EXTRA_IN_RIDE_EDIT_DESTINATION = "EXTRA_IN_RIDE_EDIT_DESTINATION"
