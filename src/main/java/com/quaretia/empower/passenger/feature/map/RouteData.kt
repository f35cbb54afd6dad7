package com.quaretia.empower.passenger.feature.map

import com.google.android.gms.maps.model.LatLng
import com.quaretia.empower.shared.model.VehicleInfo
import java.util.Date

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

    val start: LatLng get() = stops.first().latLng

    val end: LatLng get() = stops.last().latLng

    /**
     * The ETA the map's marker shows: the pickup's (at the start) for an estimate, else the last
     * stop's (at the end).
     */
    val eta: Date? get() = if (type == RouteType.ESTIMATE) stops.first().eta else stops.last().eta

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
