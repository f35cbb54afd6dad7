package com.quaretia.empower.passenger.feature.map

import com.google.android.gms.maps.model.LatLng
import com.google.maps.model.DirectionsResult

/**
 * Caches a single DirectionsResult and the list of stops it is associated with.
 * This is to prevent excessive, identical requests to the Google Maps Directions API.
 */
internal data class DirectionResults(
    val stops: List<LatLng>,
    val result: DirectionsResult
)
