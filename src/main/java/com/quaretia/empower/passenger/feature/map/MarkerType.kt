/*
 * Kinds of map marker; only a stop carries a text label.
 */
package com.quaretia.empower.passenger.feature.map

sealed class MarkerType {
    data class Stop(val label: String) : MarkerType()
    data object Pickup : MarkerType()
    data object Dropoff : MarkerType()
}
