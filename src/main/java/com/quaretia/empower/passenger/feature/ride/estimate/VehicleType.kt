/*
 * Four vehicle classes; VehicleSelectionAdapter publishes one when a different row is tapped.
 */
package com.quaretia.empower.passenger.feature.ride.estimate

enum class VehicleType {
    STANDARD, STANDARD_XL, PREMIUM, PREMIUM_XL
}
