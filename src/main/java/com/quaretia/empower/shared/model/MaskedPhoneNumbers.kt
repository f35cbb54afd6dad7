package com.quaretia.empower.shared.model

/**
 * The proxy number that reaches the driver without showing either party's own number.
 */
data class MaskedPhoneNumbers(val driverMaskedNumber: String)
