package com.quaretia.empower.shared.model

/**
 * The outcome of redeeming a promo code and the credit it awarded (cents).
 */
data class RedeemPromoCodeResponse(
    val status: RedeemPromoResponseCode,
    val amountAwarded: Int?,
)
