package com.quaretia.empower.passenger.feature.map

import com.google.android.gms.maps.model.LatLng
import com.quaretia.empower.shared.model.VehicleInfo

data class RouteData(
    val stops: List<StopData>,
    val type: RouteType,
    val vehicleInfo: VehicleInfo? = null,
    var directions: List<LatLng>? = null
) {

    /**
     * At least two stops, so a route always has a distinct first and last point.
     */
    init {
        if (stops.size < 2) {
            throw IllegalArgumentException("Route must have at least two stops")
        }
    }

    /**
     * Ignores type and vehicleInfo, unlike equals. Because directions is mutable, the result can
     * change after it is assigned.
     */
    fun isSameRoute(other: RouteData): Boolean {
        if (stops != other.stops) return false
        if (directions != other.directions) return false
        return true
    }
}
