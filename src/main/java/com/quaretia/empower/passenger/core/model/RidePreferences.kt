/*
 * Holds a rider's preferences; only preferSameGender can change after construction.
 */
package com.quaretia.empower.passenger.core.model

data class RidePreferences(
    val gender: String?,
    val additionalCostPercentage: Int,
    val additionalMinutes: Int,
    var preferSameGender: Boolean
)
