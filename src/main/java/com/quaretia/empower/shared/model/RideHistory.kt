package com.quaretia.empower.shared.model

import com.google.gson.annotations.SerializedName
import java.util.Date

/**
 * A past ride: its stops and times, distance (m), what it cost and the operations the passenger
 * may run on its driver.
 */
data class RideHistory(
    val rideId: String,
    val stops: List<Place>,
    val startTime: Date,
    val endTime: Date,
    val etaPickup: Date,
    val etaDestination: Date,
    val etaDestinationSeconds: Int,
    val actualDistance: Double,
    val riderPaidTotal: Double?,
    val lostItemReportedAt: Date?,
    val lastModified: Date?,
    val nextStop: NextStop?,
    val cancelledBy: CancelledBy?,
    val fare: Fare,
    val isRideCancelled: Boolean,
    val isRideRefunded: Boolean,
    val isPassengerPickedUp: Boolean,
    val isCancelledPrePickup: Boolean,
    @SerializedName("cost") private val cost: RideCost,
    val driverInfoOperation: Operation?,
    val addFavoriteDriverOperation: Operation?,
    val deleteFavoriteDriverOperation: Operation?,
    val unblockDriverOperation: Operation?,
) {
    val etaDestinationMinutes: Int
        get() = etaDestinationSeconds / 60

    fun rideCost(): RideCost = cost
}
