/*
 * Carries an optional list of integer amounts, null by default.
 */
package com.quaretia.empower.passenger.core.model

data class HoldValidation(

    val amounts: List<Int>? = null

)
