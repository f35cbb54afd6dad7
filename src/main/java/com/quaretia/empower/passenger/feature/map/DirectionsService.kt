package com.quaretia.empower.passenger.feature.map

import com.google.maps.model.DirectionsResult
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Google's Directions API: the route from origin to destination through the "|"-separated
 * waypoints ("lat,lng" each).
 */
interface DirectionsService {
    @GET("maps/api/directions/json")
    fun getDirections(
        @Query("key") key: String,
        @Query("origin") origin: String,
        @Query("destination") destination: String,
        @Query("waypoints") waypoints: String,
    ): Single<DirectionsResult>
}
