/*
 * Carries one flag saying whether a payment was wrongly identified as prepaid.
 */
package com.quaretia.empower.passenger.core.model

data class PaymentIncorrectlyIdentified(
    val incorrectlyIdentifiedAsPrepaid: Boolean,
)
