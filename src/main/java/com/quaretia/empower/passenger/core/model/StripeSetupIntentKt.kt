/*
 * Maps each Stripe payment sheet result to the matching PaymentSetupResult object, keeping only
 * which outcome occurred and dropping any details it carried.
 */
@file:JvmName("StripeSetupIntentKt")

package com.quaretia.empower.passenger.core.model

import com.stripe.android.paymentsheet.PaymentSheetResult

fun PaymentSheetResult.toPaymentSetupResult(): PaymentSetupResult {
    return when (this) {
        is PaymentSheetResult.Canceled -> PaymentSetupResult.Canceled
        is PaymentSheetResult.Failed -> PaymentSetupResult.Failed
        is PaymentSheetResult.Completed -> PaymentSetupResult.Completed
    }
}
