/*
 * Groups the passenger, stops and ride-preference flags sent to request an estimate, plus whether
 * to include the route.
 */
package com.quaretia.empower.passenger.core.model

import com.quaretia.empower.shared.model.Place

data class EstimateRequest(
    val passengerId: String,
    val stops: List<Place>,
    val largeCar: Boolean,
    val sameGender: Boolean,
    val favoriteDriver: Boolean,
    val premiumCar: Boolean,
    val includeRoute: Boolean,
    val firstTime: Boolean
)
