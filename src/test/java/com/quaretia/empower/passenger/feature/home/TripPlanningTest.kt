/*
 * Drives trip planning on Robolectric against StubServer: the itinerary search screen, Home's idle
 * panel of greeting and saved places, the set-pin screen and the multi-stop Compose screen. Each
 * test acts on views or Compose nodes, then polls with HomeRig.waitFor until the asynchronous work
 * lands. It checks that the repository reached ESTIMATE and that its itinerary's stop names match
 * the expected StubPlaces. Screens that an activity starts are built by hand from the intent
 * Robolectric recorded as next started, because under Robolectric starting an activity only
 * records it. The session rule wraps the Compose rule, so sign-in comes before it and tear-down
 * after it.
 */
package com.quaretia.empower.passenger.feature.home

import android.view.View
import android.widget.TextView
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasContentDescription
import androidx.compose.ui.test.hasImeAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.input.ImeAction
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import com.google.android.gms.maps.model.LatLng
import com.google.android.material.textfield.TextInputEditText
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.location.LocationProvider
import com.quaretia.empower.passenger.core.model.FavoritePlace
import com.quaretia.empower.passenger.core.model.PassengerState
import com.quaretia.empower.passenger.feature.await
import com.quaretia.empower.passenger.feature.awaitText
import com.quaretia.empower.passenger.feature.favoriteplaces.FavoritesEditPlaceActivity
import com.quaretia.empower.passenger.feature.ride.itinerary.ItineraryActivity
import com.quaretia.empower.passenger.feature.ride.itinerary.MultiStopItineraryActivity
import com.quaretia.empower.passenger.feature.ride.itinerary.pin.SetPinActivity
import com.quaretia.empower.passenger.feature.tap
import com.quaretia.empower.stubs.StubBackend
import com.quaretia.empower.stubs.StubPlace
import com.quaretia.empower.stubs.StubPlaces
import com.quaretia.empower.stubs.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TripPlanningTest {
    /** Ends the session only after the Compose rule's last idle, whose queued work may still need Koin. */
    @get:Rule(order = 0)
    val session = object : ExternalResource() {
        override fun before() = HomeRig.signIn()
        override fun after() = HomeRig.tearDown()
    }

    /**
     * createEmptyComposeRule launches no activity of its own; the Compose nodes it queries belong
     * to the activities the tests build themselves.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * Matches only the children the RecyclerView has laid out, by exact title text; a row not yet
     * bound or scrolled away gives null, which the waits treat as not there yet.
     */
    private fun RecyclerView.row(title: String): View? = (0 until childCount).map { getChildAt(it) }
        .firstOrNull { it.findViewById<android.widget.TextView>(R.id.place_text_title)?.text?.toString() == title }

    @Test
    fun searchingPickupAndDropOffSubmitsTheEstimate() {
        // setup() takes the activity through create, start and resume, so its views can be looked
        // up at once.
        val controller = Robolectric.buildActivity(ItineraryActivity::class.java).setup()
        val activity = controller.get()
        val list = activity.findViewById<RecyclerView>(R.id.itinerary_list)

        // Focusing the field before typing decides which stop the chosen result fills; the same
        // itinerary_list shows results for both fields.
        activity.findViewById<TextInputEditText>(R.id.itinerary_from_input).apply { requestFocus(); setText("union station") }
        HomeRig.waitFor("pickup results") { list.row("Union Station") != null }
        list.row("Union Station")!!.performClick()
        // Choosing a result replaces the query with the place's street address, so the wait keys
        // on that prefix and not on the title; the state check also waits for the repository to
        // hold any state at all.
        HomeRig.waitFor("the pickup") { HomeRig.repository.state.value != null && activity.findViewById<TextInputEditText>(R.id.itinerary_from_input).text.toString().startsWith("50 Massachusetts") }

        activity.findViewById<TextInputEditText>(R.id.itinerary_to_input).apply { requestFocus(); setText("lincoln") }
        HomeRig.waitFor("drop-off results") { list.row("Lincoln Memorial") != null }
        list.row("Lincoln Memorial")!!.performClick()

        // Once both ends are set, the screen submits the itinerary; the stop names are the places'
        // full addresses, not the titles that were clicked.
        HomeRig.waitFor("the estimate state") { HomeRig.repository.state.value == PassengerState.ESTIMATE }
        val itinerary = HomeRig.repository.itinerary.value!!.data!!
        assertEquals(listOf("50 Massachusetts Ave NE, Washington, DC 20002", "2 Lincoln Memorial Cir NW, Washington, DC 20037"), itinerary.stops.map { it.name })
        // Finishing comes after the submit asynchronously, so it is waited for before the
        // assertion.
        HomeRig.waitFor("the screen to close") { activity.isFinishing }
        assertTrue(activity.isFinishing)
    }

    /**
     * Unlike row, this reads favorite_title without a null check, so every laid-out child is
     * expected to have that view.
     */
    private fun RecyclerView.favorite(title: String): View? = (0 until childCount).map { getChildAt(it) }
        .firstOrNull { it.findViewById<TextView>(R.id.favorite_title).text.toString() == title }

    @Test
    fun idleGreetsAndStartsFromItsSavedPlacesAndWhereTo() {
        val work = StubPlaces.byId("stub-lincoln-memorial")!!
        // Writes the saved places into the passenger's server record under a lock on StubBackend,
        // before Home loads them: one place labelled work at the Lincoln Memorial stub's address
        // and coordinates.
        synchronized(StubBackend) {
            StubServer.passenger(HomeRig.RIDER)!!.places = StubServer.gson.toJsonTree(listOf(mapOf("label" to "work",
                "place" to mapOf("name" to work.address, "location" to mapOf("lat" to work.lat, "lon" to work.lon)))))
        }
        val home = HomeRig.home()
        val hello = home.findViewById<TextView>(R.id.idle_hello)
        val favorites = home.findViewById<RecyclerView>(R.id.idle_favorites)
        // The stored label work shows as Work, and a Home row appears even though none was saved.
        HomeRig.waitFor("the greeting and saved places") { hello.text.toString() == "Hello, Alex" && favorites.favorite("Work") != null }
        assertEquals(work.address, favorites.favorite("Work")!!.findViewById<TextView>(R.id.favorite_place).text.toString())
        // A Home slot with nothing saved shows a prompt where the address would be.
        assertEquals("Set your home address", favorites.favorite("Home")!!.findViewById<TextView>(R.id.favorite_place).text.toString())

        home.findViewById<View>(R.id.idle_where_to).performClick()
        // Reading nextStartedActivity also takes the intent off Robolectric's queue, so the next
        // click's intent is the one read after it.
        assertEquals(ItineraryActivity::class.java.name, shadowOf(home).nextStartedActivity.component?.className)
        favorites.favorite("Home")!!.findViewById<View>(R.id.favorite_layout).performClick()
        val editor = shadowOf(home).nextStartedActivity
        assertEquals(FavoritesEditPlaceActivity::class.java.name, editor.component?.className)
        // Tapping the empty Home slot opens the editor with a FavoritePlace labelled Add home, not
        // an estimate.
        assertEquals("Add home", editor.getParcelableExtra<FavoritePlace>("EXTRA_FAVORITE_PLACE")!!.label)

        // A saved place asks for the estimate from where the passenger is to there.
        HomeRig.waitFor("the device location") { GlobalContext.get().get<LocationProvider>().getLastLocation() != null }
        // The device-location wait above is needed because the estimate's pickup comes from that
        // location; tapping a saved place goes to ESTIMATE without the itinerary screen.
        favorites.favorite("Work")!!.findViewById<View>(R.id.favorite_layout).performClick()
        HomeRig.waitFor("the estimate state") { HomeRig.repository.state.value == PassengerState.ESTIMATE }
        // The pickup is named by the formatted address of the stub at the device location; the
        // drop-off keeps the name saved above, work.address.
        val here = StubPlaces.byId("stub-white-house")!!.formattedAddress
        assertEquals(listOf(here, work.address), HomeRig.repository.itinerary.value!!.data!!.stops.map { it.name })
    }

    /** The itinerary screen opened from Home's "Where to?", once its pickup is the device's location. */
    private fun itinerary(): ItineraryActivity {
        val home = HomeRig.home()
        home.findViewById<View>(R.id.idle_where_to).performClick()
        // Building the activity from the intent that Home recorded gives it the same extras Home
        // passed.
        val activity = Robolectric.buildActivity(ItineraryActivity::class.java, shadowOf(home).nextStartedActivity).setup().get()
        // The pickup field filling in shows that the device location has been turned into an
        // address.
        HomeRig.waitFor("the pickup at the device location") { activity.findViewById<TextInputEditText>(R.id.itinerary_from_input).text!!.isNotEmpty() }
        return activity
    }

    /**
     * Relies on the callback having run by the time getMapAsync returns, as the !! requires.
     */
    private fun MapView.map(): GoogleMap {
        var map: GoogleMap? = null
        getMapAsync { map = it }
        return map!!
    }

    /**
     * The stub place at the device location; its formatted address is the pickup and the pin
     * screen's first address.
     */
    private val here = StubPlaces.byId("stub-white-house")!!

    @Test
    fun aPinSetOnTheMapIsTheDropOff() {
        val itinerary = itinerary()
        // Focusing the drop-off field before Set on map makes the pin the destination, which the
        // confirm button's text checks later.
        itinerary.findViewById<TextInputEditText>(R.id.itinerary_to_input).requestFocus()
        itinerary.findViewById<View>(R.id.set_on_map_button).performClick()
        // The request is kept so that the pin screen's result can be handed back to the itinerary
        // by hand below.
        val request = shadowOf(itinerary).nextStartedActivityForResult
        assertEquals(SetPinActivity::class.java.name, request.intent.component?.className)

        val pin = Robolectric.buildActivity(SetPinActivity::class.java, request.intent).setup().get()
        val address = pin.findViewById<TextView>(R.id.set_pin_address)
        // The pin screen opens on the device location and looks up that address first.
        HomeRig.waitFor("the address at the device location") { address.text.toString() == here.formattedAddress }
        val lincoln = StubPlaces.byId("stub-lincoln-memorial")!!
        val map = pin.findViewById<MapView>(R.id.set_pin_map_view).map()
        // Moving the map's centre to the landmark's coordinates asks for the address there.
        map.dragTo(LatLng(lincoln.lat, lincoln.lon))
        // A geocode of the device location still under way can answer after the drag's (the screen takes the
        // answers in the order they come); then the pin is dragged again.
        HomeRig.waitFor("the address at the map's centre") {
            // The drag sits inside the wait's condition, so it is repeated on each poll for as
            // long as the stale address shows.
            if (address.text.toString() == here.formattedAddress) map.dragTo(LatLng(lincoln.lat, lincoln.lon))
            address.text.toString() == lincoln.formattedAddress
        }
        val confirm = pin.findViewById<TextView>(R.id.set_pin_button_confirm)
        // With the drop-off field focused, the button reads Set destination.
        assertEquals("Set destination", confirm.text.toString())
        confirm.performClick()
        // Confirming sets the result and finishes the pin screen; nothing delivers that result
        // until receiveResult below.
        assertTrue(pin.isFinishing)

        // Passes the pin's result code and intent to the itinerary as onActivityResult would,
        // matched by the original request intent.
        shadowOf(itinerary).receiveResult(request.intent, shadowOf(pin).resultCode, shadowOf(pin).resultIntent)
        HomeRig.waitFor("the estimate state") { HomeRig.repository.state.value == PassengerState.ESTIMATE }
        assertEquals(listOf(here.formattedAddress, lincoln.formattedAddress), HomeRig.repository.itinerary.value!!.data!!.stops.map { it.name })
    }

    @Test
    fun multiStopItineraryDraftsEachChangeOfItsStopsThenSubmits() {
        // Turns the multi-stop feature on by giving its remote-config key a default whose JSON has
        // isAvailable true; the wait makes sure the defaults are in place before any screen reads
        // them.
        var configured = false
        GlobalContext.get().get<FirebaseRemoteConfig>()
            .setDefaultsAsync(mapOf("multiStopFeatureConfigurations_android" to """{"boolDefault":true,"isAvailable":true,"configurations":[]}"""))
            .addOnCompleteListener { configured = true }
        HomeRig.waitFor("the remote feature") { configured }
        val itinerary = itinerary()
        // With the feature on, Add stop opens MultiStopItineraryActivity and finishes the
        // itinerary screen.
        itinerary.findViewById<View>(R.id.itinerary_add_stop).performClick()
        assertTrue(itinerary.isFinishing)
        val screen = Robolectric.buildActivity(MultiStopItineraryActivity::class.java, shadowOf(itinerary).nextStartedActivity).setup().get()
        val map = screen.findViewById<MapView>(R.id.map_view).map()

        /** The draft the repository holds and the route the map draws through its stops. */
        fun drafted(vararg stops: StubPlace) {
            // Expected route points: the device location, then each stop in order; drafted(union,
            // lincoln) expects here, union, lincoln.
            val points = listOf(here.lat to here.lon).plus(stops.map { it.lat to it.lon }).map { LatLng(it.first, it.second) }
            HomeRig.waitFor("the draft through ${stops.map { it.name }}") {
                // The polyline may hold more points than the stops, so it is filtered down to the
                // stop coordinates and must then equal them in order; isDraft shows each edit is
                // saved as a draft, not submitted.
                HomeRig.repository.itinerary.value?.data?.isDraft == true && map.polylines.singleOrNull()?.points?.filter { it in points } == points
            }
            // The pickup is named by its formatted address and the added stops by their address
            // field.
            assertEquals(listOf(here.formattedAddress) + stops.map { it.address }, HomeRig.repository.itinerary.value!!.data!!.stops.map { it.name })
        }
        fun add(query: String, place: StubPlace) {
            // Taps the first empty slot; the search field, matched by its text action and Done IME
            // action, appears only after that tap, hence the wait.
            compose.onAllNodesWithText("Add a stop").onFirst().tap()
            val search = hasSetTextAction() and hasImeAction(ImeAction.Done)
            await { compose.onAllNodes(search).fetchSemanticsNodes().isNotEmpty() }
            compose.onNode(search).performTextInput(query)
            // Waits for the result with the place's name, picks it, then waits for the filled row
            // to show the address.
            compose.awaitText(place.name)
            compose.onNodeWithText(place.name).tap()
            compose.awaitText(place.address)
        }
        val union = StubPlaces.byId("stub-union-station")!!
        val lincoln = StubPlaces.byId("stub-lincoln-memorial")!!
        add("union station", union)
        drafted(union)
        add("lincoln", lincoln)
        drafted(union, lincoln)
        // Three stops are the most: no empty slot is left.
        assertTrue(compose.onAllNodesWithText("Add a stop").fetchSemanticsNodes().isEmpty())

        // The swap button: the one button outside the rows (their clear buttons) with neither text (Done) nor description (back).
        val button = SemanticsMatcher.expectValue(SemanticsProperties.Role, Role.Button)
        // hasText and hasContentDescription with an empty substring match any node that has text
        // or a description, so their negations keep only nodes with neither.
        compose.onNode(button and !hasText("", substring = true) and !hasContentDescription("", substring = true) and !hasParent(hasClickAction())).tap()
        // The swap reverses the two stops, so the route now runs here, lincoln, union.
        drafted(lincoln, union)
        // The clickable node inside Lincoln's row is its clear button; clearing it leaves Union
        // alone and opens an empty Add a stop slot again.
        compose.onNode(hasClickAction() and hasParent(hasText(lincoln.address))).tap()
        drafted(union)
        compose.awaitText("Add a stop")

        // Done submits the draft as the itinerary.
        compose.onNodeWithText("Done").tap()
        // The screen closes on its next frame, which Compose's test clock runs.
        compose.waitUntil(10_000) { HomeRig.repository.state.value == PassengerState.ESTIMATE && screen.isFinishing }
        // After Done the itinerary is no longer a draft, and it keeps the last drafted stops.
        assertEquals(false, HomeRig.repository.itinerary.value!!.data!!.isDraft)
        assertEquals(listOf(here.formattedAddress, union.address), HomeRig.repository.itinerary.value!!.data!!.stops.map { it.name })
    }
}
