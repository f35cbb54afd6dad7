/*
 * Fetches directions for an ordered list of stops (at least two), reusing the last successful
 * result when the identical stop list is requested again. The first and last stops become origin
 * and destination, and any stops between them become waypoints.
 */
package com.quaretia.empower.passenger.feature.map

import com.google.android.gms.maps.model.LatLng
import com.google.maps.model.DirectionsResult
import io.reactivex.Single

class DirectionsRepository(private val directionsService: DirectionsService) {

    private var directionResults: DirectionResults? = null

    fun getDirections(stops: List<LatLng>): Single<DirectionsResult> {
        return if (directionResults.isCached(stops)) {
            Single.just(directionResults!!.result)
        } else {
            // Intermediate stops are passed as "|"-separated waypoints.
            directionsService
                .getDirections(
                    "YOUR_MAPS_API_KEY", stops.first().format(),
                    stops.last().format(),
                    stops.subList(1, stops.size - 1).joinToString("|") { it.format() }
                )
                .doOnSuccess {
                    // Only successful results are stored, so a failed request is retried on the
                    // next call, and each new success replaces the single cached entry.
                    directionResults = DirectionResults(stops, it)
                }
        }
    }
}
