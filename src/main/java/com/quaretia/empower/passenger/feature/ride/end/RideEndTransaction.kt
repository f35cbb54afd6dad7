/*
 * Bundles a fetched ride transaction with the toll and additional charges taken from the Ride
 * itself.
 */
package com.quaretia.empower.passenger.feature.ride.end

import com.quaretia.empower.passenger.core.model.RideTransaction
import com.quaretia.empower.shared.model.AdditionalCharges

data class RideEndTransaction(
        val rideTransaction: RideTransaction,
        val tollAmount: Double?,
        val additionalCharges: AdditionalCharges?
)
