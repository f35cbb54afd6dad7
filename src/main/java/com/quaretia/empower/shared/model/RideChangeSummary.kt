package com.quaretia.empower.shared.model

import com.google.gson.annotations.SerializedName
import com.quaretia.empower.shared.mergeStopsAndLegs

/**
 * A change of stops during a ride: the new fare (cents), its status, whether the rider must
 * consent, the new stops and the decision timeout (s).
 */
data class RideChangeSummary(
    val changeId: String,
    val fareAmount: Double,
    @SerializedName("status") private val _status: RideChangeStatus?,
    val needsConsent: Boolean,
    @SerializedName("stops") private val _stops: List<Place>,
    @SerializedName("legs") private val _legs: List<RideLeg>?,
    val timeoutPeriod: Int,
    val timeoutRemaining: Int,
    val route: List<Location>?,
) {
    /** A status this app doesn't know is Unknown. */
    val status: RideChangeStatus
        get() = _status ?: RideChangeStatus.Unknown

    val stops: List<StopInfo>
        get() = mergeStopsAndLegs(_stops, _legs)

    /** Still waiting for the rider's or the driver's decision. */
    val isInProgress: Boolean
        get() = status == RideChangeStatus.New ||
            status == RideChangeStatus.RiderAccepted ||
            status == RideChangeStatus.AcceptedNoConsent
}
