/*
 * Holds an optional error code and message for a failed ride request; both default to null.
 */
package com.quaretia.empower.passenger.feature.onboarding.paymentv2

import com.quaretia.empower.passenger.core.model.RideRequestErrorResponseCode

data class RideRequestError(val errorCode: RideRequestErrorResponseCode? = null, val errorMessage: String? = null)
