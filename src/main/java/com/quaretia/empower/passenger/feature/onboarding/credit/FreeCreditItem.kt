package com.quaretia.empower.passenger.feature.onboarding.credit

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * textId is formatted with creditAmount as currency; resId is the item's image.
 */
data class FreeCreditItem(
    val type: Type,
    @StringRes val textId: Int,
    val creditAmount: Int,
    @DrawableRes val resId: Int
) {
    enum class Type {
        VerifyEmail,
        PromoCode,
        AddPayment,
        ReferFriend,
        ReferDriver,
    }
}
