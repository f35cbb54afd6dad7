package com.quaretia.empower.shared.model

import com.google.gson.annotations.SerializedName
import com.quaretia.empower.shared.mergeStopsAndLegs
import java.util.Date

/**
 * The passenger's current ride. status is the server's ride status (driverEnroute,
 * driverArriving, driverArrived, completed, ...).
 */
data class Ride(
    val status: String,
    @SerializedName("stops") private val _stops: List<Place>,
    @SerializedName("legs") private val _legs: List<RideLeg>?,
    val nextStop: NextStop?,
    val driverInfo: DriverInfo?,
    val fare: Fare,
    val additionalCharges: AdditionalCharges?,
    val tollAmount: Double?,
    val noShowTimeout: Date?,
    val rideChange: RideChangeSummary?,
    val isChainedRide: Boolean?,
    override val route: List<Location>?,
    override val additionalRoute: List<Location>?,
) : Routeable() {
    val stops: List<StopInfo>
        get() = mergeStopsAndLegs(_stops, _legs)

    val pickup: StopInfo
        get() = stops.first()

    val destination: StopInfo
        get() = stops.last()

    val isMultiStop: Boolean
        get() = stops.size > 2

    /** The stop the car heads to next, if the server says which. */
    fun nextStopInfo(): StopInfo? = nextStop?.let { stops.getOrNull(it.index) }
}
