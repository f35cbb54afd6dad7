/*
 * Payment setup outcomes, which Gson reads from the lowercase strings completed, canceled and
 * failed.
 */
package com.quaretia.empower.passenger.core.model

import com.google.gson.annotations.SerializedName

enum class PaymentSetupResult {
    @SerializedName("completed")
    Completed,
    @SerializedName("canceled")
    Canceled,
    @SerializedName("failed")
    Failed
}
