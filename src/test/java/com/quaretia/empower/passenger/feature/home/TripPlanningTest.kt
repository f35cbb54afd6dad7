package com.quaretia.empower.passenger.feature.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.model.PassengerState
import android.widget.TextView
import com.quaretia.empower.passenger.core.location.LocationProvider
import com.quaretia.empower.passenger.core.model.FavoritePlace
import com.quaretia.empower.passenger.feature.favoriteplaces.FavoritesEditPlaceActivity
import com.quaretia.empower.passenger.feature.ride.itinerary.ItineraryActivity
import com.quaretia.empower.stubs.StubBackend
import com.quaretia.empower.stubs.StubPlaces
import com.quaretia.empower.stubs.StubServer
import com.google.android.material.textfield.TextInputEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TripPlanningTest {
    @Before
    fun setUp() = HomeRig.signIn()

    @After
    fun tearDown() = HomeRig.tearDown()

    private fun RecyclerView.row(title: String): View? = (0 until childCount).map { getChildAt(it) }
        .firstOrNull { it.findViewById<android.widget.TextView>(R.id.place_text_title)?.text?.toString() == title }

    @Test
    fun searchingPickupAndDropOffSubmitsTheEstimate() {
        val controller = Robolectric.buildActivity(ItineraryActivity::class.java).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.itinerary_list)

        activity.findViewById<TextInputEditText>(R.id.itinerary_from_input).apply { requestFocus(); setText("union station") }
        HomeRig.waitFor("pickup results") { list.row("Union Station") != null }
        list.row("Union Station")!!.performClick()
        HomeRig.waitFor("the pickup") { HomeRig.repository.state.value != null && activity.findViewById<TextInputEditText>(R.id.itinerary_from_input).text.toString().startsWith("50 Massachusetts") }

        activity.findViewById<TextInputEditText>(R.id.itinerary_to_input).apply { requestFocus(); setText("lincoln") }
        HomeRig.waitFor("drop-off results") { list.row("Lincoln Memorial") != null }
        list.row("Lincoln Memorial")!!.performClick()

        HomeRig.waitFor("the estimate state") { HomeRig.repository.state.value == PassengerState.ESTIMATE }
        val itinerary = HomeRig.repository.itinerary.value!!.data!!
        assertEquals(listOf("50 Massachusetts Ave NE, Washington, DC 20002", "2 Lincoln Memorial Cir NW, Washington, DC 20037"), itinerary.stops.map { it.name })
        HomeRig.waitFor("the screen to close") { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    private fun RecyclerView.favorite(title: String): View? = (0 until childCount).map { getChildAt(it) }
        .firstOrNull { it.findViewById<TextView>(R.id.favorite_title).text.toString() == title }

    @Test
    fun idleGreetsAndStartsFromItsSavedPlacesAndWhereTo() {
        val work = StubPlaces.byId("stub-lincoln-memorial")!!
        synchronized(StubBackend) {
            StubServer.passenger(HomeRig.RIDER)!!.places = StubServer.gson.toJsonTree(listOf(mapOf("label" to "work",
                "place" to mapOf("name" to work.address, "location" to mapOf("lat" to work.lat, "lon" to work.lon)))))
        }
        val home = HomeRig.home()
        val hello = home.findViewById<TextView>(R.id.idle_hello)
        val favorites = home.findViewById<RecyclerView>(R.id.idle_favorites)
        HomeRig.waitFor("the greeting and saved places") { hello.text.toString() == "Hello, Alex" && favorites.favorite("Work") != null }
        assertEquals(work.address, favorites.favorite("Work")!!.findViewById<TextView>(R.id.favorite_place).text.toString())
        assertEquals("Set your home address", favorites.favorite("Home")!!.findViewById<TextView>(R.id.favorite_place).text.toString())

        home.findViewById<View>(R.id.idle_where_to).performClick()
        assertEquals(ItineraryActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        favorites.favorite("Home")!!.findViewById<View>(R.id.favorite_layout).performClick()
        val editor = shadowOf(home).nextStartedActivity
        assertEquals(FavoritesEditPlaceActivity::class.java.name, editor.component?.className)
        assertEquals("Add home", editor.getParcelableExtra<FavoritePlace>("EXTRA_FAVORITE_PLACE")!!.label)

        // A saved place asks for the estimate from where the passenger is to there.
        HomeRig.waitFor("the device location") { GlobalContext.get().get<LocationProvider>().getLastLocation() != null }
        favorites.favorite("Work")!!.findViewById<View>(R.id.favorite_layout).performClick()
        HomeRig.waitFor("the estimate state") { HomeRig.repository.state.value == PassengerState.ESTIMATE }
        val here = StubPlaces.byId("stub-white-house")!!.formattedAddress
        assertEquals(listOf(here, work.address), HomeRig.repository.itinerary.value!!.data!!.stops.map { it.name })
    }
}
