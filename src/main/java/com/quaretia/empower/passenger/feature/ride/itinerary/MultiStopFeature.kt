/*
 * Multi-stop feature flag with its configuration list; isEnabled simply forwards to the base
 * Feature's isOn check.
 */
package com.quaretia.empower.passenger.feature.ride.itinerary

import com.quaretia.empower.passenger.core.model.Feature

data class MultiStopFeature(
    override val boolDefault: Boolean,
    override val isAvailable: Boolean,
    override val configurations: List<MultiStopFeatureConfig>
) : Feature() {

    fun isEnabled(): Boolean = super.isOn()
}
