package com.quaretia.empower.shared.model

/**
 * Where a change of stops requested during a ride stands: waiting for the rider, for the driver,
 * or decided.
 */
enum class RideChangeStatus {
    New,
    RiderAccepted,
    RiderRejected,
    RiderTimeout,
    RiderServerTimeout,
    AcceptedNoConsent,
    DriverAccepted,
    DriverRejected,
    DriverTimeout,
    DriverServerTimeout,
    Unknown,
}
