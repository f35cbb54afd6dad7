/*
 * Holds a driver's rating counts, favorites count, name, image and link.
 */
package com.quaretia.empower.passenger.core.model

data class FavoriteDriver(
    val thumbsUp: Int,
    val thumbsDown: Int,
    val favoritesCount: Int,
    val name: String,
    val imgUrl: String,
    val url: String
)
