/*
 * Pairs a nullable verified flag with a required canRetry flag.
 */
package com.quaretia.empower.passenger.core.model

data class HoldValidationReply(

    val verified: Boolean?,

    val canRetry: Boolean,

)
