/*
 * Immutable state of the payment screen; the view model swaps in copy()-made instances, and each
 * field defaults to null or false.
 */
package com.quaretia.empower.passenger.feature.onboarding.paymentv2

import com.quaretia.empower.passenger.core.model.PaymentInfo

data class PaymentV2UiState(
    val rideRequestError: RideRequestError? = null,
    val isOnboarding: Boolean = false,
    val loading: Boolean = false,
    val paymentInfo: PaymentInfo? = null,
    val creditsForPayment: Int? = null,
    val paymentSetupError: String? = null,
    val saving: Boolean = false,
)
