/*
 * Exercises Home's fragment slots and overlays under Robolectric against StubServer, mixing View
 * lookups with a Compose rule for the overlays drawn in Compose. Each test opens Home through
 * HomeRig, then moves the passenger's ride on through the repository and StubServer. refresh
 * forces a state load, and ride submits an itinerary, requests the ride and advances dispatch.
 * Each test then polls with HomeRig.waitFor until slots, dialogs or texts match. Settings on
 * StubBackend, such as the minimum app version or system availability, are set before Home opens
 * so its first state load carries them.
 */
package com.quaretia.empower.passenger.feature.home

import android.animation.ValueAnimator
import android.content.DialogInterface
import android.content.Intent
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.fragment.app.Fragment
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.model.Itinerary
import com.quaretia.empower.passenger.core.model.PassengerState
import com.quaretia.empower.passenger.feature.awaitText
import com.quaretia.empower.passenger.feature.home.drawer.DrawerFragment
import com.quaretia.empower.passenger.feature.map.MapFragment
import com.quaretia.empower.passenger.feature.ride.driverstatus.DriverStatusFragment
import com.quaretia.empower.passenger.feature.ride.end.RideEndFragment
import com.quaretia.empower.passenger.feature.ride.estimate.FareEstimateFragment
import com.quaretia.empower.passenger.feature.ride.idle.IdleFragment
import com.quaretia.empower.passenger.feature.ride.itinerary.ItineraryWidgetFragment
import com.quaretia.empower.passenger.feature.ride.looking.LookingFragment
import com.quaretia.empower.passenger.feature.ride.ontrip.OnTripFragment
import com.quaretia.empower.passenger.feature.tap
import com.quaretia.empower.shared.model.Location
import com.quaretia.empower.shared.model.Place
import com.quaretia.empower.stubs.StubBackend
import com.quaretia.empower.stubs.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.Test
import org.junit.rules.ExternalResource
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** Home against the stand-in server: its slots for each state, the inbox, the version check and its overlays. */
@RunWith(RobolectricTestRunner::class)
class HomeTest {
    /**
     * The passenger signed in, with animations off as for any UI test: the looking screen's endless pulse would
     * otherwise keep asking for frames, and each frame moves the looper's clock on, so one idle of the looper could
     * run forever. The outer rule, so the stand-ins stop only after the Compose rule's last idle.
     */
    @get:Rule(order = 0)
    val session = object : ExternalResource() {
        override fun before() {
            animationScale(0f)
            HomeRig.signIn()
        }

        override fun after() {
            HomeRig.tearDown()
            // The duration scale is static for the whole process, so restoring 1 keeps later test
            // classes from inheriting 0.
            animationScale(1f)
        }
    }

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private val repository get() = HomeRig.repository
    private val unionStation = Place("Union Station", Location(38.8973, -77.0063))
    private val whiteHouse = Place("The White House", Location(38.8977, -77.0365))

    /**
     * setDurationScale is not public API, so it is reached by reflection; invoke gets null as the
     * receiver because the method is static.
     */
    private fun animationScale(scale: Float) =
        ValueAnimator::class.java.getMethod("setDurationScale", Float::class.javaPrimitiveType).invoke(null, scale)

    /**
     * A fragment still found by id but no longer added counts as empty, so a slot being swapped
     * out does not match.
     */
    private fun HomeActivity.slot(id: Int): Fragment? = supportFragmentManager.findFragmentById(id)?.takeIf { it.isAdded }

    /** Loads the passenger's state now rather than at the next 5-second poll. */
    private fun refresh() {
        var loaded = false
        // Errors from the load are thrown rather than ignored, and the wait runs the looper until
        // success sets loaded.
        repository.requirePassengerState().subscribe({ loaded = true }, { throw it })
        HomeRig.waitFor("the passenger's state") { loaded }
    }

    /** A ride from Union Station to [to], requested and moved on by dispatch [steps] times. */
    private fun ride(steps: Int, to: Place = whiteHouse) {
        // The state is loaded first, so the repository knows it before the itinerary goes in.
        refresh()
        repository.submitItinerary(Itinerary(listOf(unionStation, to)))
        var requested = false
        // A response that is not successful leaves requested false, and the wait then times out.
        repository.rideRequest().subscribe({ requested = it.isSuccessful }, { throw it })
        HomeRig.waitFor("the request") { requested }
        // Each advanceRide moves the server's ride one dispatch step: steps = 0 leaves it looking
        // for a driver, and steps = 1 gives DRIVER_FOUND, as the first test's sequence shows.
        repeat(steps) { StubServer.advanceRide(HomeRig.RIDER) }
        // The second refresh pulls the advanced state now instead of at the next poll.
        refresh()
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as? AlertDialog

    @Test
    fun eachPassengerStateShowsItsFragments() {
        val home = HomeRig.home()
        // Home starts idle; its map and drawer are children of HomeFragment rather than activity
        // slots.
        HomeRig.waitFor("idle") { home.slot(R.id.home_fragment_bottom) is IdleFragment }
        val homeFragment = home.slot(R.id.fragment_home) as HomeFragment
        assertTrue(homeFragment.childFragmentManager.findFragmentById(R.id.home_map_fragment) is MapFragment)
        assertTrue(homeFragment.childFragmentManager.findFragmentById(R.id.home_drawer_fragment) is DrawerFragment)

        fun awaitSlots(state: PassengerState, bottom: Class<*>, widget: Boolean, driverStatus: Boolean) =
            HomeRig.waitFor("the slots of $state") {
                // All four conditions must hold in one pass, so a layout on the way to the state
                // does not satisfy the wait.
                repository.state.value == state && bottom.isInstance(home.slot(R.id.home_fragment_bottom)) &&
                    (home.slot(R.id.home_fragment_itinerary_widget) is ItineraryWidgetFragment) == widget &&
                    (home.slot(R.id.home_fragment_driver_status) is DriverStatusFragment) == driverStatus
            }

        // Submitting an itinerary without a request gives the estimate state.
        repository.submitItinerary(Itinerary(listOf(unionStation, whiteHouse)))
        awaitSlots(PassengerState.ESTIMATE, FareEstimateFragment::class.java, widget = true, driverStatus = false)
        ride(steps = 0)
        awaitSlots(PassengerState.LOOKING, LookingFragment::class.java, widget = true, driverStatus = false)
        // Each of these four states comes one dispatch step after the last and keeps the trip
        // fragment, the itinerary widget and the driver status.
        for (state in listOf(PassengerState.DRIVER_FOUND, PassengerState.DRIVER_ARRIVING, PassengerState.DRIVER_ARRIVED, PassengerState.PICKED_UP)) {
            StubServer.advanceRide(HomeRig.RIDER)
            refresh()
            awaitSlots(state, OnTripFragment::class.java, widget = true, driverStatus = true)
        }
        // advanceRide returns the name of the step it reached, so the loop keeps stepping until
        // the server reports rideEnd; its empty body is Unit.
        while (StubServer.advanceRide(HomeRig.RIDER) != "rideEnd") Unit
        refresh()
        // At ride end, both the widget and the driver status are gone.
        awaitSlots(PassengerState.RIDE_END, RideEndFragment::class.java, widget = false, driverStatus = false)
    }

    @Test
    fun aDriverCancellingBeforeArrivalShowsItsNotice() {
        val home = HomeRig.home()
        // One step past looking gives a found driver, so the cancellation comes before arrival.
        ride(steps = 1)
        StubServer.driverCancels(HomeRig.RIDER)
        refresh()

        HomeRig.waitFor("the notice") { latestDialog()?.isShowing == true }
        // The text is read from the platform message view that AlertDialog uses.
        val message = latestDialog()!!.findViewById<TextView>(android.R.id.message)!!.text.toString()
        assertEquals(home.getString(R.string.original_driver_cancelled), message)
        // The notice comes from the passenger's inbox on the server, and waiting for the inbox to
        // empty shows that Home took the message.
        HomeRig.waitFor("the message to be read") { StubServer.passenger(HomeRig.RIDER)!!.inbox.isEmpty() }
    }

    @Test
    fun anAppOlderThanTheServersMinimumMustUpdate() {
        var configured = false
        // The remote flag must be in place before Home opens, so its version check uses the
        // state's minimum version.
        GlobalContext.get().get<FirebaseRemoteConfig>().setDefaultsAsync(mapOf("android_useStateMinVersion" to true))
            .addOnCompleteListener { configured = true }
        HomeRig.waitFor("the remote config") { configured }
        // The server's minimum is set before Home's first state load, so it arrives with that
        // state.
        StubBackend.minAppVersion = "9.0"
        val home = HomeRig.home()

        HomeRig.waitFor("the update dialog") { latestDialog()?.isShowing == true }
        val dialog = latestDialog()!!
        assertEquals(home.getString(R.string.force_update_message), dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        // The positive button starts the store page for the app's package.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        var store: Intent? = null
        HomeRig.waitFor("the store page") { store = shadowOf(home).nextStartedActivity; store != null }
        assertEquals("market://details?id=com.quaretia.empower.passenger", store!!.dataString)
    }

    @Test
    fun anUnavailableSystemOffersToShareItsMessage() {
        // This is set before Home opens, so the first state reports the system as down.
        StubBackend.systemAvailable = false
        val home = HomeRig.home()
        compose.awaitText(home.getString(R.string.rider_system_unavailable_title))

        compose.onNodeWithText(home.getString(R.string.rider_system_unavailable_share_action)).tap()
        // Share goes through a chooser, which wraps the send intent in EXTRA_INTENT.
        val chooser = shadowOf(home).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The typed getParcelableExtra overload needs a newer API level, so the deprecated one is
        // used and its warning suppressed.
        @Suppress("DEPRECATION") val send = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals("I asked the DC council to keep rideshare running. You can too!", send.getStringExtra(Intent.EXTRA_TEXT))
    }

    @Test
    fun aPendingRideChangeShowsItsStopsAndSendsTheConfirmation() {
        val home = HomeRig.home()
        ride(steps = 1)
        val zoo = Place("3001 Connecticut Ave NW, Washington, DC 20008", Location(38.9296, -77.0498))
        var started = false
        // The change proposes new stops for the live ride, and the wait ends only on a successful
        // response.
        repository.startRideChange(listOf(unionStation, zoo)).subscribe({ started = it.isSuccessful }, { throw it })
        HomeRig.waitFor("the change") { started }

        compose.awaitText(home.getString(R.string.confirm_ride_change_title))
        // The overlay lists the new drop-off by its place name.
        compose.onNodeWithText(home.getString(R.string.drop_off)).assertExists()
        compose.onNodeWithText(zoo.name).assertExists()
        compose.onNodeWithText(home.getString(R.string.confirm)).tap()

        // The server's change record moves to RiderAccepted once the confirmation reaches it.
        HomeRig.waitFor("the decision") { StubServer.passenger(HomeRig.RIDER)!!.ride!!.change!!["status"] == "RiderAccepted" }
        compose.awaitText(home.getString(R.string.ride_change_waiting_driver_confirmation))
    }

    @Test
    fun aRideChangeLeftUnansweredTimesOut() {
        val home = HomeRig.home()
        ride(steps = 1)
        var started = false
        repository.startRideChange(listOf(unionStation, Place("Zoo", Location(38.9296, -77.0498)))).subscribe({ started = it.isSuccessful }, { throw it })
        HomeRig.waitFor("the change") { started }
        compose.awaitText(home.getString(R.string.confirm_ride_change_title))

        // The overlay's timeout runs on Compose's main clock, so moving that clock on by 31,000 ms
        // lets it expire without a tap or real waiting.
        compose.mainClock.advanceTimeBy(31_000)
        HomeRig.waitFor("the timeout") { StubServer.passenger(HomeRig.RIDER)!!.ride!!.change!!["status"] == "RiderTimeout" }
        // The timeout is both sent to the server and shown to the passenger.
        compose.awaitText(home.getString(R.string.ride_change_timeout_title))
    }
}
