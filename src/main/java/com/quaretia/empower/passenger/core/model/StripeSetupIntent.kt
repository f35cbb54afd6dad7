/*
 * Holds the identifiers and secrets needed to start a Stripe setup flow, plus its optional result.
 */
package com.quaretia.empower.passenger.core.model

data class StripeSetupIntent(
    val setupIntentId: String,
    val clientSecret: String,
    val customerId: String,
    val ephemeralKey: String,
    val paymentSheetResult: PaymentSetupResult? = null
)
