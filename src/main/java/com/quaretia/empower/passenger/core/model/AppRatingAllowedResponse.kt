/*
 * Carries a single flag telling whether rating is allowed.
 */
package com.quaretia.empower.passenger.core.model

data class AppRatingAllowedResponse(
    val ratingAllowed: Boolean
)
