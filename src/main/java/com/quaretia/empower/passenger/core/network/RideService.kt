/*
 * Declares the ride lifecycle HTTP API as Retrofit calls: fare estimates, ride requests, polling a
 * request or ride, mid-ride change negotiation, routing and nearby driver lookups. Every method
 * takes its endpoint through @Url and returns Single<Response<T>>, so error statuses reach the
 * subscriber as a Response to check, not as an error. The generic post/put/getOperation methods
 * hit any URL with an optional raw string body and ignore the response body.
 */
package com.quaretia.empower.passenger.core.network

import com.quaretia.empower.passenger.core.model.DriverLocation
import com.quaretia.empower.passenger.core.model.Estimate
import com.quaretia.empower.passenger.core.model.EstimateRequest
import com.quaretia.empower.passenger.core.model.RideRequest
import com.quaretia.empower.passenger.core.model.RideTransaction
import com.quaretia.empower.passenger.core.model.RouteRequest
import com.quaretia.empower.passenger.core.model.RouteResponse
import com.quaretia.empower.shared.model.Ride
import com.quaretia.empower.shared.model.RideChangeDecisionPayload
import com.quaretia.empower.shared.model.RideChangeStartPayload
import com.quaretia.empower.shared.model.RideChangeSummary

import io.reactivex.Single

import java.util.HashMap

import retrofit2.Response
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Query
import retrofit2.http.QueryMap
import retrofit2.http.Url

interface RideService {
    @PUT
    fun estimateRequest(
        @Url url: String,
        @Body body: EstimateRequest,
        @Query("version") version: String = "1"
    ): Single<Response<Estimate>>

    /**
     * The Kotlin parameter is named version but is sent as useRiderHoldVerification. Because the
     * default applies at the call site, every request carries useRiderHoldVerification=true unless
     * a caller passes false.
     */
    @POST
    fun rideRequest(
        @Url url: String,
        @Body body: RideRequest,
        @Query("useRiderHoldVerification") version: Boolean = true
    ): Single<Response<Void>>

    @POST
    fun postOperation(@Url url: String): Single<Response<Void>>

    @POST
    fun postOperation(@Url url: String, @Body params: String): Single<Response<Void>>

    @PUT
    fun putOperation(@Url url: String): Single<Response<Void>>

    @PUT
    fun putOperation(@Url url: String, @Body params: String): Single<Response<Void>>

    @GET
    fun getOperation(@Url url: String): Single<Response<Void>>

    @GET
    fun getRideRequest(@Url url: String): Single<Response<Ride>>

    @GET
    fun getRideRequestInfo(@Url url: String): Single<Response<RideRequest>>

    @GET
    fun getRideTransaction(@Url url: String, @Query("version") version: String = "1"): Single<Response<RideTransaction>>

    /**
     * includeRoute has no default, so every caller must choose it, while version falls back to 1.
     */
    @GET
    fun getRide(
        @Url url: String,
        @Query("includeRoute") includeRoute: Boolean,
        @Query("version") version: String = "1"
    ): Single<Response<Ride>>

    /**
     * The returned RideChangeSummary is what the rider decides on, and that decision is then sent
     * back through postRideChangeRiderDecision.
     */
    @POST
    fun postRideChangeStart(
        @Url url: String,
        @Body payload: RideChangeStartPayload
    ): Single<Response<RideChangeSummary>>

    @POST
    fun postRideChangeRiderDecision(
        @Url url: String,
        @Body payload: RideChangeDecisionPayload
    ): Single<Response<Void>>

    @POST
    fun routeRequest(@Url url: String, @Body body: RouteRequest): Single<Response<RouteResponse>>

    /**
     * Each map entry becomes its own query parameter, with the value sent as its toString; an
     * empty map adds no parameters.
     */
    @GET
    fun driverLocations(
        @Url url: String,
        @QueryMap params: HashMap<String, Any>
    ): Single<Response<List<DriverLocation>>>
}
