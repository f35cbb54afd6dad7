package com.quaretia.empower.shared.model

/**
 * The driver of a past ride, as the passenger sees them: name, photo and whether the passenger
 * marked them favourite or blocked them.
 */
data class RideHistoryDriverInfo(
    val firstName: String,
    val imgUrl: RideHistoryImage,
    val isFavorite: Boolean,
    val isBlocked: Boolean,
)
