/*
 * Pairs a vehicle type with its label and icon resources and its base seat count.
 */
package com.quaretia.empower.passenger.feature.ride.estimate

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

internal data class VehicleSelection(
    val id: VehicleType,
    @StringRes val name: Int,
    @DrawableRes val icon: Int,
    val capacity: Int
)
