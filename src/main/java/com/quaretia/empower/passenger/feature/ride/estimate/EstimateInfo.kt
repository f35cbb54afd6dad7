/*
 * Bundles one estimate response with its success flag and the passenger's lock state at the time
 * it arrived.
 */
package com.quaretia.empower.passenger.feature.ride.estimate

import com.quaretia.empower.passenger.core.model.Estimate

data class EstimateInfo(
    val estimate: Estimate?,
    val isSuccessful: Boolean,
    val isLocked: Boolean
)
