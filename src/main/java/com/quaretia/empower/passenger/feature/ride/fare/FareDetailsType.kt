/*
 * Lists the three contexts a fare-details screen can show, each mapped to its own hold-details
 * text, with KEY naming the intent extra that carries the constant's name.
 */
package com.quaretia.empower.passenger.feature.ride.fare

import com.quaretia.empower.passenger.R

enum class FareDetailsType {
    ESTIMATE,
    IN_RIDE,
    RIDE_SUMMARY,
    ;

    companion object {
        const val KEY = "EXTRA_FARE_DETAILS_TYPE"
    }

    fun getHoldDetailsStringId(): Int =
        when (this) {
            ESTIMATE -> R.string.fare_details_hold_details_estimated
            IN_RIDE -> R.string.fare_details_hold_details_in_ride
            RIDE_SUMMARY -> R.string.fare_details_hold_details_ride_summary
        }
}
