package com.quaretia.empower.passenger.feature.ride.estimate

// Response server codes for request
private const val PAYMENT_REQUIRED = 402

private const val NO_DRIVER_FOUND = 503

/**
 * Error code string carried in a response body.
 */
private const val AUP_ERROR_CODE = "AUPError"
