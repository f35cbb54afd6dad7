/*
 * Wraps the ordered list of places a route should pass through.
 */
package com.quaretia.empower.passenger.core.model

import com.quaretia.empower.shared.model.Place

data class RouteRequest(
    val stops: List<Place>
)
