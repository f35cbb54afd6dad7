package com.quaretia.empower.shared.model

/**
 * Who a referral link is made for: the passenger's id, phone and the kind of referral.
 */
data class PromoCodeSource(
    val passengerId: String,
    val phone: String,
    val kind: String,
)
