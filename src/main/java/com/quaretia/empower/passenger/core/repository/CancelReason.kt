/*
 * Cancel reasons; cancelRide sends them as unsafeDriver and other.
 */
package com.quaretia.empower.passenger.core.repository

enum class CancelReason {
    UNSAFE_DRIVER,
    OTHER,
}
