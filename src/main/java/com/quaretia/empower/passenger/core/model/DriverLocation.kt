/*
 * Holds a driver's id and location, with flags for premium and XL vehicles.
 */
package com.quaretia.empower.passenger.core.model

import com.quaretia.empower.shared.model.Location

data class DriverLocation(val id: String, val location: Location, val isVehiclePremium: Boolean, val isVehicleXL: Boolean)
