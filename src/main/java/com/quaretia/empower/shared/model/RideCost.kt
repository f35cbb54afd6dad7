/*
 * Holds a past ride's cost as Gson reads it: each amount lands in a private nullable field bound
 * to its JSON key by SerializedName, and the public accessors return it with null turned into 0.0.
 * Only creditUsed and originalCharges pass null through, so a caller can tell an absent amount
 * from a zero one.
 */
package com.quaretia.empower.shared.model

import com.google.gson.annotations.SerializedName

/**
 * What a past ride cost, in cents. Missing amounts count as 0 unless their reader needs to tell
 * "none" apart.
 */
data class RideCost(
    @SerializedName("charges") private val _charges: Double?,
    @SerializedName("chargedPrice") private val _chargedPrice: Double?,
    @SerializedName("tip") private val _tip: Double?,
    @SerializedName("tolls") private val _tolls: Double?,
    @SerializedName("taxes") private val _taxes: Double?,
    @SerializedName("creditUsed") private val _creditUsed: Double?,
    @SerializedName("originalCreditUsed") private val _originalCreditUsed: Double?,
    @SerializedName("originalCharges") private val _originalCharges: Double?,
    @SerializedName("quotedFare") private val _quotedFare: Double?,
    @SerializedName("promoDiscount") private val _promoDiscount: Double?,
    val cancellationFee: Double?,
    val isRideCancelled: Boolean,
    val isRideRefunded: Boolean,
) {
    /**
     * A property, unlike its neighbours, so Kotlin reads it as tip and Java as getTip().
     */
    val tip: Double get() = _tip ?: 0.0
    fun charges(): Double = _charges ?: 0.0
    fun chargedPrice(): Double = _chargedPrice ?: 0.0
    fun tolls(): Double = _tolls ?: 0.0
    fun taxes(): Double = _taxes ?: 0.0
    fun creditUsed(): Double? = _creditUsed
    fun originalCreditUsed(): Double = _originalCreditUsed ?: 0.0
    fun originalCharges(): Double? = _originalCharges
    fun quotedFare(): Double = _quotedFare ?: 0.0
    fun promoDiscount(): Double = _promoDiscount ?: 0.0
}
