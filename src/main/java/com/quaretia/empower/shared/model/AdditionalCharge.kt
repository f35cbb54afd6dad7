package com.quaretia.empower.shared.model

/**
 * One extra charge on a ride (cents), such as a local tax or fee.
 */
data class AdditionalCharge(
    val name: String,
    val amount: Double,
    val isTax: Boolean,
)
