/*
 * Tells which side cancelled a ride: the driver or the passenger.
 */
package com.quaretia.empower.shared.model

enum class CancelledBy {
    Driver,
    Passenger,
}
