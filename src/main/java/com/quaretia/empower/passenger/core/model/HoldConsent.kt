/*
 * Carries an optional consent flag, which is null when not supplied.
 */
package com.quaretia.empower.passenger.core.model

data class HoldConsent(

    val consented: Boolean? = null

)
