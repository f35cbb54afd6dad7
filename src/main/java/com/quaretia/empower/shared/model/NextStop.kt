package com.quaretia.empower.shared.model

import com.google.gson.annotations.SerializedName

/**
 * The stop the car is heading to (index into the ride's stops) and whether it has arrived there.
 */
data class NextStop(
    val index: Int,
    @SerializedName("status") val statusOrNull: Status?,
) {
    /** An unknown status counts as en route. */
    val status: Status
        get() = statusOrNull ?: Status.Enroute

    enum class Status {
        Enroute,
        Arrived,
    }
}
