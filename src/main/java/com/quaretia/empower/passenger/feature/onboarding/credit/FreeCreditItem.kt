package com.quaretia.empower.passenger.feature.onboarding.credit

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes

/**
 * titleString is formatted with credits as currency; icon is the item's image.
 */
data class FreeCreditItem(
    val type: Type,
    @StringRes val titleString: Int,
    val credits: Int,
    @DrawableRes val icon: Int
) {
    enum class Type {
        VerifyEmail,
        PromoCode,
        AddPayment,
        ReferFriend,
        ReferDriver,
    }
}
