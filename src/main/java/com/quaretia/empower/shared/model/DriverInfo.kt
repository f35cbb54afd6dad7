package com.quaretia.empower.shared.model

/**
 * The driver of a ride, with their ratings, car and current location.
 */
data class DriverInfo(
    val name: String,
    val imgUrl: String?,
    val isFavorite: Boolean?,
    val thumbsUp: Int,
    val thumbsDown: Int,
    val favoritesCount: Int,
    val phoneNumber: String?,
    val vehicleInfo: VehicleInfo,
    val location: Location,
)
