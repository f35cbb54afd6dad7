/*
 * Holds a ride's total fare, credits and optional promotional discount.
 */
package com.quaretia.empower.passenger.core.model

import com.quaretia.empower.shared.model.Fare

data class RideTransaction(
    val totalFare: Fare,
    val credits: Int,
    val promotionalDiscount: Double? = null
)
