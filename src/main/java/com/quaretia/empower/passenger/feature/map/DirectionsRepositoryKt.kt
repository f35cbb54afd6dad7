/*
 * Cache matching (a null cache never matches) and "latitude,longitude" text used as request
 * parameters.
 */
package com.quaretia.empower.passenger.feature.map

import com.google.android.gms.maps.model.LatLng

internal fun DirectionResults?.isCached(stops: List<LatLng>): Boolean {
    return this?.stops == stops
}

internal fun LatLng.format() = "$latitude,$longitude"
