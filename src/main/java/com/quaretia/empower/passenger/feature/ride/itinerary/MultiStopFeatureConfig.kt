/*
 * One multi-stop configuration entry, scoped by environment, optional users and optional regions;
 * regions defaults to null when omitted.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

import com.quaretia.empower.passenger.core.model.FeatureConfig
import com.quaretia.empower.passenger.core.model.FeatureUser

data class MultiStopFeatureConfig(
    override val isAvailable: Boolean,
    override val environment: String,
    override val users: List<FeatureUser>?,
    override val regions: List<String>? = null
) : FeatureConfig()
