package com.quaretia.empower.passenger.feature.home

import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.model.Itinerary
import com.quaretia.empower.passenger.core.model.PassengerState
import com.quaretia.empower.passenger.core.model.latLng
import com.quaretia.empower.passenger.feature.map.MapFragment
import com.quaretia.empower.passenger.feature.map.MapViewModel
import com.quaretia.empower.shared.model.Location
import com.quaretia.empower.shared.model.Place
import com.quaretia.empower.stubs.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.androidx.viewmodel.ext.android.getViewModel
import org.robolectric.RobolectricTestRunner
import kotlin.math.abs

/** Home's map as the stand-in map holds it, from idle through the estimate to a ride with a driver. */
@RunWith(RobolectricTestRunner::class)
class MapTest {
    @Before
    fun setUp() = HomeRig.signIn()

    @After
    fun tearDown() = HomeRig.tearDown()

    private val GoogleMap.pins get() = markers.map { it.position }

    /** The one line drawn, once it runs from [from] to [to]. */
    private fun GoogleMap.awaitRoute(what: String, from: () -> LatLng?, to: LatLng): List<LatLng> {
        HomeRig.waitFor(what) { polylines.singleOrNull()?.points?.let { it.first() == from() && it.last() == to } == true }
        return polylines.single().points
    }

    /** The driver's position as the app last loaded it. */
    private fun driver() = HomeRig.repository.ride.value?.data?.driverInfo?.location?.let { LatLng(it.lat, it.lon) }

    private fun refresh() = HomeRig.repository.requirePassengerState().subscribe({}, { throw it })

    @Test
    fun theMapShowsTheUserNearbyCarsTheEstimateAndTheDriversRoutes() {
        val home = HomeRig.home()
        var found: GoogleMap? = null
        home.findViewById<MapView>(R.id.map_view).getMapAsync { found = it }
        val map = found!!
        val here = LatLng(38.8977, -77.0365)

        // Idle: the user's dot with the camera on it, and the cars of the driver-locations poll.
        HomeRig.waitFor("the nearby cars") { map.isMyLocationEnabled && map.markers.isNotEmpty() }
        val cars = HomeRig.repository.driverLocations.value!!.data!!.map { it.latLng }
        assertEquals(cars.toSet(), map.pins.toSet())
        assertEquals(here, map.cameraPosition.target)

        // Estimate: the route from pickup to drop-off with both ends marked, the camera fitted to it.
        val pickup = LatLng(38.8973, -77.0063)
        val dropOff = LatLng(38.8893, -77.0502)
        HomeRig.repository.submitItinerary(
            Itinerary(listOf(Place("Union Station", Location(pickup.latitude, pickup.longitude)), Place("Lincoln Memorial", Location(dropOff.latitude, dropOff.longitude)))),
        )
        map.awaitRoute("the estimate route", { pickup }, dropOff)
        assertTrue(map.pins.containsAll(listOf(pickup, dropOff)))
        val camera = map.cameraPosition.target
        assertTrue(camera.longitude in dropOff.longitude..pickup.longitude && camera.latitude in dropOff.latitude..pickup.latitude)

        // A driver takes the ride: the cars go, the driver's route to pickup shows its ETA at the pickup.
        var requested = false
        HomeRig.repository.rideRequest().subscribe({ requested = it.isSuccessful }, { throw it })
        HomeRig.waitFor("the request") { requested }
        StubServer.advanceRide(HomeRig.RIDER)
        refresh()
        map.awaitRoute("the route to pickup", ::driver, pickup)
        HomeRig.waitFor("the driver and pickup pins only") { map.pins.toSet() == setOf(driver(), pickup) }
        assertEquals(PassengerState.DRIVER_FOUND, HomeRig.repository.state.value)
        val ride = HomeRig.repository.ride.value!!.data!!
        val shown = home.supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments }.filterIsInstance<MapFragment>().single()
        // The pickup's ETA marker shows the ride's pickup time (the 5 s poll may have moved it on by a moment).
        val eta = shown.getViewModel<MapViewModel>().route.value!!.eta!!
        assertTrue(abs(eta.time - ride.pickup.eta!!.time) < 60_000)

        // Picked up: the trip's route from the car to the drop-off.
        repeat(3) { StubServer.advanceRide(HomeRig.RIDER) }
        refresh()
        HomeRig.waitFor("the pickup") { HomeRig.repository.state.value == PassengerState.PICKED_UP }
        map.awaitRoute("the trip's route", ::driver, dropOff)
        assertEquals(setOf(driver(), dropOff), map.pins.toSet())
    }
}
