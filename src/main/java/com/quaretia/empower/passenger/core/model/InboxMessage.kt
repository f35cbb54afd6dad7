/*
 * Wraps an inbox message whose kind is a plain type string; each predicate tests exact,
 * case-sensitive equality with one fixed value.
 */
package com.quaretia.empower.passenger.core.model

data class InboxMessage(
    val type: String,
    val timestamp: String = "",
    val deleteUrl: String = "",
) {
    fun isNotEmpty() = type != "empty"

    fun isDriverPreArriveCancellation() = type == "driverPreArriveCancellation"

    fun isDriverPostArriveCancellation() = type == "driverPostArriveCancellation"

    fun isDriverInRideCancellation() = type == "driverInRideCancellation"

    fun isPaymentCancellation() = type == "paymentErrorCancellation"

    fun isPassengerCancellation() = type == "passengerCancellation"

    fun isDriverStripeCancellation() = type == "driverStripeCancellation"

    fun isStripeErrorCancellation() = type == "stripeErrorCancellation"

    /**
     * True for any of the seven cancellation types; the "empty" sentinel and unknown types give
     * false.
     */
    fun isCancellation() =
        isDriverPreArriveCancellation() ||
                isDriverPostArriveCancellation() ||
                isDriverInRideCancellation() ||
                isPaymentCancellation() ||
                isPassengerCancellation() ||
                isDriverStripeCancellation() ||
                isStripeErrorCancellation()

    /**
     * empty() yields the sentinel that isNotEmpty() rejects, while passengerOnTripCancellation()
     * passes both isPassengerCancellation() and isCancellation().
     */
    companion object {
        fun empty() = InboxMessage(type = "empty")

        fun passengerOnTripCancellation() = InboxMessage(type = "passengerCancellation")
    }
}
