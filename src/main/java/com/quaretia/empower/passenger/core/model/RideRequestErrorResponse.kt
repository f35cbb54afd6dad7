/*
 * Pairs a ride request error code with an optional message text.
 */
package com.quaretia.empower.passenger.core.model

data class RideRequestErrorResponse(
    val errorCode: RideRequestErrorResponseCode,
    val errorMessage: String?
)
