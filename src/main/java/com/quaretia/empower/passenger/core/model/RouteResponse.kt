/*
 * Holds a route's stops, optional legs and path of locations, and merges stops with legs into
 * StopInfo entries only when stops is first read, keeping that result.
 */
package com.quaretia.empower.passenger.core.model

import com.google.gson.annotations.SerializedName
import com.quaretia.empower.shared.mergeStopsAndLegs
import com.quaretia.empower.shared.model.Location
import com.quaretia.empower.shared.model.Place
import com.quaretia.empower.shared.model.RideLeg
import com.quaretia.empower.shared.model.StopInfo

data class RouteResponse(
    @SerializedName("stops") private val _stops: List<Place>,
    @SerializedName("legs") private val _legs: List<RideLeg>?,
    val route: List<Location>
) {
    /**
     * Not a constructor parameter, so data-class equality ignores it and a copy starts with an
     * empty cache.
     */
    private var stopsCache: List<StopInfo>? = null

    val stops: List<StopInfo> get() {
        // Reading the field into a local lets the null check smart-cast the value.
        var stopsCache = stopsCache

        if (stopsCache == null) {
            stopsCache = _stops.mergeStopsAndLegs(_legs)
            this.stopsCache = stopsCache
        }

        return stopsCache
    }
}
