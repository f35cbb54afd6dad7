/*
 * Route kinds; ESTIMATE makes RouteData report the first stop's ETA, others the last's.
 */
package com.quaretia.empower.passenger.feature.map

enum class RouteType {
    ESTIMATE,
    PICKUP,
    NEXT_STOP
}
