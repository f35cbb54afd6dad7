/*
 * Lists the stages a passenger moves through around a ride. Two extension properties sort those
 * stages into a booked-or-on-trip group and an off-trip group.
 */
package com.quaretia.empower.passenger.core.model

enum class PassengerState {
    UNKNOWN,
    IDLE,
    ESTIMATE,
    LOOKING,
    DRIVER_FOUND,
    DRIVER_ARRIVING,
    DRIVER_ARRIVED,
    PICKED_UP,
    RIDE_END,
    DELETED
}

/**
 * True from driver assignment through ride end; for example, DRIVER_ARRIVING gives true and
 * LOOKING gives false.
 */
val PassengerState.isOnTripOrBooked: Boolean
    get() {
        return this == PassengerState.DRIVER_FOUND ||
                this == PassengerState.DRIVER_ARRIVED ||
                this == PassengerState.DRIVER_ARRIVING ||
                this == PassengerState.PICKED_UP ||
                this == PassengerState.RIDE_END
    }

/**
 * UNKNOWN and DELETED belong to neither group, so both properties return false for them.
 */
val PassengerState.isOffTrip: Boolean
    get() {
        return this == PassengerState.IDLE ||
                this == PassengerState.ESTIMATE ||
                this == PassengerState.LOOKING
    }
