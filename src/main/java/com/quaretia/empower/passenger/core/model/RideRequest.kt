/*
 * Describes a ride request: its stops, plus flags for large car, premium car, same gender and
 * favorite driver.
 */
package com.quaretia.empower.passenger.core.model

import com.quaretia.empower.shared.model.Place

data class RideRequest(
    val stops: List<Place>,
    val largeCar: Boolean,
    val sameGender: Boolean,
    val favoriteDriver: Boolean,
    val premiumCar: Boolean
)
