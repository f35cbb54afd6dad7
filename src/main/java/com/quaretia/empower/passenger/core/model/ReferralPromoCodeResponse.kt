/*
 * Carries a required referral promo code with optional links and optional award amounts for
 * referring riders or drivers.
 */
package com.quaretia.empower.passenger.core.model

data class ReferralPromoCodeResponse(
    val promoCode: String,
    val referralLink: String?,
    val driverReferralLink: String?,
    val riderReferralLink: String?,
    val awardForReferringRider: Int?,
    val awardForReferringDriver: Int?
)
