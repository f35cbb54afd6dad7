/*
 * Turns repository streams into three LiveData values that the map observes: the device location,
 * nearby driver locations and the route to draw. Passenger state picks the route builder. A pickup
 * route is built while a driver is assigned, a next-stop route after pickup, and no route when
 * idle or after the ride ends. Draft itineraries and estimates also produce routes. Each builder
 * assembles RouteData stops, and loadDirectionsData then fills the directions, either from the
 * routeable's own route points or from the directions repository. Every subscription is registered
 * through safeSubscribe.
 */
package com.quaretia.empower.passenger.feature.map

import android.Manifest
import android.location.Location
import androidx.lifecycle.MutableLiveData
import com.google.android.gms.maps.model.LatLng
import com.google.maps.model.DirectionsResult
import com.quaretia.empower.passenger.core.base.PassengerViewModel
import com.quaretia.empower.passenger.core.location.LocationProvider
import com.quaretia.empower.passenger.core.logging.AppLogger
import com.quaretia.empower.passenger.core.model.DriverLocation
import com.quaretia.empower.passenger.core.model.Estimate
import com.quaretia.empower.passenger.core.model.Itinerary
import com.quaretia.empower.passenger.core.model.PassengerState
import com.quaretia.empower.passenger.core.model.isOffTrip
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.log
import com.quaretia.empower.shared.model.LastKnownLocation
import com.quaretia.empower.shared.model.NextStop
import com.quaretia.empower.shared.model.Routeable
import com.quaretia.empower.shared.model.VehicleInfo
import com.quaretia.empower.shared.model.getLatLng
import io.reactivex.Single
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

class MapViewModel(
    private val locationProvider: LocationProvider,
    private val passengerRepository: PassengerRepository,
    private val directionsRepository: DirectionsRepository,
    private val appLogger: AppLogger
) : PassengerViewModel() {

    /**
     * Holds the driver list only while the passenger is off trip; null tells the map to show no
     * drivers.
     */
    val driverLocations = MutableLiveData<List<DriverLocation>?>()
    val location = MutableLiveData<Location?>()
    /**
     * A null value clears the drawn route; each builder posts null before it starts, so a stale
     * route is not shown while the new one loads.
     */
    val route = MutableLiveData<RouteData?>()

    // Runtime permissions the map asks for before it shows the user's position.
    val requestedPermissions = arrayOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)

    init {
        // The camera follows the device location while tracking.
        safeSubscribe(locationProvider.location.subscribe(location::postValue))

        safeSubscribe(
            passengerRepository.driverLocations.subscribe(
                { driverLocations ->
                    val state = passengerRepository.state.value

                    // State is read when each driver update arrives, so a missing state also posts
                    // null.
                    if (state != null && state.isOffTrip) {
                        this.driverLocations.postValue(driverLocations.data)
                    } else {
                        this.driverLocations.postValue(null)
                    }
                },
                { throwable -> throwable.log(TAG) }
            )
        )

        safeSubscribe(
            passengerRepository.state.subscribe {
                // States not listed here leave the current route untouched.
                when (it) {
                    PassengerState.IDLE,
                    PassengerState.RIDE_END -> route.postValue(null)

                    PassengerState.DRIVER_FOUND,
                    PassengerState.DRIVER_ARRIVING,
                    PassengerState.DRIVER_ARRIVED -> loadPickupRoute(it)

                    PassengerState.PICKED_UP -> loadNextStopRoute(it)

                    else -> {
                        // No-op
                    }
                }
            }
        )

        // Every itinerary emission clears the route first, so only a draft itinerary ends up with
        // a route drawn from this path.
        safeSubscribe {
            passengerRepository.itinerary.subscribe { itinerary ->
                route.postValue(null)

                if (itinerary.data?.isDraft == true) {
                    loadDraftRoute(itinerary.data!!)
                }
            }
        }

        safeSubscribe {
            passengerRepository.estimate.subscribe { estimate ->
                if (estimate.data != null) {
                    val itinerary = passengerRepository.itinerary.value

                    // Estimates are skipped while a draft itinerary exists, so the draft route is
                    // not overwritten by the estimate route.
                    if (itinerary?.data == null || !itinerary.data!!.isDraft) {
                        loadEstimateRoute(estimate.data!!)
                    }
                }
            }
        }
    }

    private fun loadDraftRoute(itinerary: Itinerary) {
        // A route needs at least two stops; with fewer, the route cleared by the caller stays
        // null.
        if (itinerary.stops.size < 2) return

        safeSubscribe {
            passengerRepository.postRequestRoute(itinerary.stops).subscribe(
                {
                    // Directions stay null when the response carries no route points; stops get no
                    // ETA here.
                    val routeData = RouteData(
                        stops = itinerary.stops.map { StopData(it.getLatLng()) },
                        type = RouteType.ESTIMATE,
                        directions = it?.data?.route?.map { it.getLatLng() }
                    )

                    route.postValue(routeData)
                },
                { throwable -> throwable.log(TAG) }
            )
        }
    }

    private fun loadEstimateRoute(estimate: Estimate) {
        route.postValue(null)

        val routeData = RouteData(
            stops = estimate.stops.map {
                StopData(it.place.getLatLng(), it.eta)
            },
            type = RouteType.ESTIMATE
        )

        // includeFrom is true, so the first estimate stop is placed in front of the route points.
        loadDirectionsData(estimate.stops.map { it.place.getLatLng() }, routeData, estimate, true)
    }

    private fun loadPickupRoute(state: PassengerState) {
        route.postValue(null)

        // takeWhile ends this subscription on the first ride emission after the state leaves the
        // one that started it, and distinctUntilChanged skips repeated identical rides.
        safeSubscribe(
            passengerRepository.ride.distinctUntilChanged().takeWhile {
                passengerRepository.state.value == state
            }.subscribe {
                val itinerary = passengerRepository.itinerary.value
                if (itinerary?.data?.isDraft == true) return@subscribe

                val ride = it.data ?: return@subscribe
                val driverInfo = ride.driverInfo ?: return@subscribe

                // Compares the stops after the driver marker with the pickup alone. For example,
                // route stops [driver, pickup] drop to [pickup], which matches, so the existing
                // route is reused.
                val routeDataSameStops = route.value?.stops?.drop(1)?.map { it.latLng } == listOf(ride.pickup.place.getLatLng())

                // Same stops and type: only the driver marker moves. Directions are not fetched
                // again. A ride that brings its own route is always drawn from that route.
                if (ride.route == null && route.value != null && routeDataSameStops && route.value?.type == RouteType.PICKUP) {
                    // While directions are still null (fetch pending or failed), nothing is posted
                    // here.
                    if (route.value?.directions != null) {
                        // Only the first stop, the driver marker, is replaced; the stops after it
                        // and the directions are carried over from the current route.
                        val routeDataUpdate = route.value!!.copy(
                            stops = route.value!!.stops.toMutableList()
                                .apply { this[0] = StopData(driverInfo.location.getLatLng()) }
                        )
                        route.postValue(routeDataUpdate)
                    }
                } else {
                    val stops = listOf(
                        StopData(driverInfo.location.getLatLng()),
                        StopData(ride.pickup.place.getLatLng(), ride.pickup.eta)
                    )

                    val data = RouteData(
                        stops = stops,
                        type = RouteType.PICKUP,
                        vehicleInfo = ride.driverInfo?.vehicleInfo
                    )

                    // Because includeFrom is false, rideStops goes unused, and any fetched
                    // directions follow routeData.stops, the driver to the pickup.
                    loadDirectionsData(ride.stops.map { it.place.getLatLng() }, data, ride)
                }
            })
    }

    private fun loadNextStopRoute(state: PassengerState) {
        route.postValue(null)

        safeSubscribe(
            passengerRepository.ride.distinctUntilChanged().takeWhile {
                passengerRepository.state.value == state
            }.subscribe {
                val itinerary = passengerRepository.itinerary.value
                if (itinerary?.data?.isDraft == true) return@subscribe

                val ride = it.data ?: return@subscribe
                val driverInfo = ride.driverInfo ?: return@subscribe

                // Compares the stops after the driver marker with the ride stops from the next
                // stop onward; the index defaults to 1. For example, stops [A, B, C] with next
                // index 2 give [C], matching route stops [driver, C].
                val routeDataSameStops = route.value?.stops?.drop(1)?.map { it.latLng } ==
                    ride.stops.drop(ride.nextStop?.index ?: 1).map { it.place.getLatLng() }

                if (ride.route == null && route.value != null && routeDataSameStops && route.value?.type == RouteType.NEXT_STOP) {
                    if (route.value?.directions != null) {
                        val routeDataUpdate = route.value!!.copy(
                            stops = route.value!!.stops.toMutableList()
                                .apply { this[0] = StopData(driverInfo.location.getLatLng()) }
                        )
                        route.postValue(routeDataUpdate)
                    }
                } else {
                    // Stops before the next stop are already passed and are left off the map.
                    val nextStopIndex = ride.nextStop?.index ?: 1
                    val laterStops = ride.stops.subList(nextStopIndex, ride.stops.size)

                    val stops = mutableListOf<StopData>()
                    stops.add(StopData(driverInfo.location.getLatLng()))
                    stops.addAll(laterStops.mapIndexed { index, stopEstimate ->
                        StopData(
                            latLng = stopEstimate.place.getLatLng(),
                            eta = if (index == 0) {
                                // When the driver has already arrived at the next stop, that stop
                                // shows no ETA.
                                if (ride.nextStop?.status == NextStop.Status.Arrived) null else stopEstimate.eta
                            } else {
                                stopEstimate.eta
                            }
                        )
                    })

                    val data = RouteData(
                        stops = stops.toList(),
                        type = RouteType.NEXT_STOP,
                        vehicleInfo = ride.driverInfo?.vehicleInfo
                    )

                    loadDirectionsData(ride.stops.map { it.place.getLatLng() }, data, ride)
                }
            })
    }

    /**
     * Falls back to a fixed coordinate when the provider has no last location.
     */
    fun getDefaultMapLocation(): LatLng {
        return locationProvider.getLastLocation()?.latLng ?: LatLng(38.9072, -77.0369)
    }

    fun onPermissionGranted() {
        // Location polling starts only once the map reports that permission was granted.
        locationProvider.startPolling()
    }

    private fun loadDirectionsData(
        rideStops: List<LatLng>,
        routeData: RouteData,
        routable: Routeable,
        includeFrom: Boolean = false
    ) {
        // A route supplied by the routeable is used as is, converted from lat/lon pairs, and no
        // directions request is made.
        if (routable.route != null) {
            if (includeFrom) {
                val directions = routable.route!!.map { LatLng(it.lat, it.lon) }.toMutableList()
                // Prepends the first stop. For example, stops [A, B] with route [p1, p2] give
                // directions [A, p1, p2].
                directions.add(0, rideStops.first())
                routeData.directions = directions
            } else {
                routeData.directions = routable.route!!.map { LatLng(it.lat, it.lon) }
            }

            route.postValue(routeData)
        } else {
            // Records an analytics event each time directions are fetched instead of taken from
            // the routeable.
            appLogger.event("Mapping", mapOf("use_google_route" to "true"))

            // Directions are requested on the io scheduler and handled on the main thread, where
            // routeData is then changed.
            safeSubscribe(
                directionsRepository.getDirections(routeData.stops.map { it.latLng }).subscribeOn(
                    Schedulers.io()
                ).observeOn(
                    AndroidSchedulers.mainThread()
                ).subscribe({
                    // A result that arrives after the passenger went idle is dropped, so a cleared
                    // route does not reappear.
                    if (passengerRepository.state.value == PassengerState.IDLE) {
                        return@subscribe
                    }

                    // routeData is the object built by the caller; its directions are set here and
                    // the same object is then posted.
                    if (includeFrom) {
                        routeData.directions =
                            flattedRoutePoints(it)
                                .toMutableList()
                                .apply { add(0, rideStops.first()) }
                    } else {
                        routeData.directions = flattedRoutePoints(it)
                    }

                    route.postValue(routeData)

                }, { throwable ->
                    throwable.log(TAG)
                })
            )
        }
    }

    /**
     * Concatenates the decoded polyline points of every step of every leg of every route, in
     * order; a result with no routes gives an empty list.
     */
    private fun flattedRoutePoints(directionsResult: DirectionsResult): List<LatLng> {
        val coordinates = mutableListOf<LatLng>()
        directionsResult.routes.forEach { route ->
            route.legs.forEach { leg ->
                leg.steps.forEach { step ->
                    val generatedPath: List<LatLng> = step.polyline.decodePath().toBaseLatLng()
                    coordinates.addAll(generatedPath)
                }
            }
        }
        return coordinates
    }

    fun getCurrentLocation(): Single<LastKnownLocation> {
        return locationProvider.getCurrentLocation()
    }

    /**
     * Delegates the XL check to the repository.
     */
    fun isVehicleXL(vehicleInfo: VehicleInfo) = passengerRepository.isVehicleXL(vehicleInfo)

    companion object {
        private const val TAG = "MapViewModel"
    }
}
