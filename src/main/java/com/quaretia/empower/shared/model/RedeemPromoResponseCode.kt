/*
 * The three outcomes a promo code redemption can report.
 */
package com.quaretia.empower.shared.model

enum class RedeemPromoResponseCode {
    success,
    ineligible,
    invalid,
}
