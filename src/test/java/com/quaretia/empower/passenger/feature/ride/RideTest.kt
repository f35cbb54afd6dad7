/*
 * Robolectric tests drive the ride screens against StubServer for one passenger. The session rule
 * signs in before each test by loading the stub Koin module, getting a token and awaiting the
 * first passenger state, and it tears down through HomeRig after the Compose rule is done. A
 * typical test builds Home, submits an itinerary or requests a ride, moves dispatch on with
 * StubServer.advanceRide, and waits with await, which turns the main looper and sleeps while
 * background requests finish. Screens that Home starts are taken from Robolectric's
 * started-activity queue and built by hand from those intents.
 */
package com.quaretia.empower.passenger.feature.ride

import android.app.Activity
import android.os.Looper
import java.time.Duration
import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.ImageButton
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.quaretia.empower.passenger.feature.home.HomeActivity
import com.quaretia.empower.passenger.feature.home.HomeRig
import com.quaretia.empower.passenger.feature.ride.end.RideEndFragment
import com.quaretia.empower.passenger.feature.ride.end.RideEndViewModel
import org.koin.androidx.viewmodel.ext.android.getViewModel
import com.quaretia.empower.passenger.feature.ride.estimate.FareEstimateFragment
import com.quaretia.empower.passenger.feature.ride.looking.LookingFragment
import com.quaretia.empower.passenger.feature.ride.ontrip.ContactDriverActivity
import com.quaretia.empower.passenger.feature.ride.ontrip.OnTripFragment
import org.robolectric.RuntimeEnvironment
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.core.view.children
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.model.Itinerary
import com.quaretia.empower.passenger.core.model.PassengerState
import com.quaretia.empower.passenger.core.repository.AuthPreferences
import com.quaretia.empower.passenger.core.repository.AuthRepository
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.passenger.feature.ride.cancel.CancelActivity
import com.quaretia.empower.passenger.feature.ride.cancel.DriverCanceledActivity
import com.quaretia.empower.passenger.feature.ride.estimate.VerifyHoldActivity
import com.quaretia.empower.passenger.feature.ride.fare.FareDetailsActivity
import com.quaretia.empower.passenger.feature.ride.fare.FareDetailsType
import com.quaretia.empower.shared.applySchedulers
import com.quaretia.empower.shared.model.AdditionalCharge
import com.quaretia.empower.shared.model.AdditionalCharges
import com.quaretia.empower.shared.model.Location
import com.quaretia.empower.shared.model.Place
import com.quaretia.empower.shared.model.Rate
import com.quaretia.empower.stubs.StubBackend
import com.google.gson.JsonObject
import com.quaretia.empower.passenger.feature.ride.itinerary.ItineraryActivity
import com.quaretia.empower.passenger.feature.ride.itinerary.MultiStopItineraryActivity
import com.quaretia.empower.passenger.feature.awaitText
import com.quaretia.empower.passenger.feature.tap
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasParent
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import com.quaretia.empower.passenger.feature.ride.ontrip.EditRideActivity
import com.quaretia.empower.stubs.StubServer
import com.quaretia.empower.passenger.feature.onboarding.aup.AupActivity
import com.quaretia.empower.passenger.feature.onboarding.payment.PaymentActivity
import com.quaretia.empower.passenger.feature.onboarding.paymentv2.PaymentV2Activity
import com.quaretia.empower.stubs.stubModule
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/** The ride's screens against the stand-in server; dispatch moves the ride on through its control call. */
@RunWith(RobolectricTestRunner::class)
class RideTest {
    private val passengerId = "rider-1"
    /**
     * A getter, so each use reads the current Koin context. The test instance exists before signIn
     * loads the stub module, so a stored field would be looked up too early.
     */
    private val repository get() = GlobalContext.get().get<PassengerRepository>()

    /** Ends the session only after the Compose rule's last idle, whose queued work may still need Koin. */
    @get:Rule(order = 0)
    val session = object : ExternalResource() {
        // Order 0 wraps the Compose rule, so sign-in happens before it and teardown after it.
        override fun before() = signIn()
        override fun after() = HomeRig.tearDown()
    }

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    private fun signIn() {
        StubServer.start()
        StubServer.seedPassenger(passengerId)
        loadKoinModules(stubModule)
        val koin = GlobalContext.get()
        var signedIn = false
        // The token call runs through applySchedulers and is awaited by polling, so the main
        // looper keeps turning while it completes.
        koin.get<AuthRepository>().getToken(StubServer.signInCode(passengerId)).applySchedulers()
            .subscribe({ koin.get<AuthPreferences>().saveTokenResponse(it); signedIn = true }, { throw it })
        await { signedIn }
        var loaded = false
        // requirePassengerState is awaited so that repository.state is set before any test reads
        // it.
        repository.requirePassengerState().subscribe({ loaded = true }, { throw it })
        await { loaded }
    }

    /**
     * Unlike waitUntil, the condition is checked before each idle, the limit is 30 s, and on
     * success the looper is idled once more so that work queued by the last step runs.
     */
    private fun await(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 30_000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            // The app's timers (the estimate's restart, its 5 s poll) run on the main looper's clock.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun place(name: String, lat: Double, lon: Double) = Place(name, Location(lat, lon))

    /** A requested ride [via] its stops, moved on by dispatch [steps] times (driver found, arriving, arrived, picked up). */
    private fun ride(steps: Int, vararg via: Place) {
        // Every ride starts at Union Station, passes the via stops in order and ends at the White
        // House. The tests' asserts rely on those names.
        repository.submitItinerary(Itinerary(listOf(place("Union Station", 38.8973, -77.0063)) + via + place("White House", 38.8977, -77.0365)))
        var requested = false
        // isSuccessful reads the response, so a refused request leaves requested false and the
        // await times out.
        repository.rideRequest().subscribe({ requested = it.isSuccessful }, { throw it })
        await { requested && repository.state.value == PassengerState.LOOKING }
        // Each advanceRide moves dispatch one step. steps = 1 reaches a found driver and 4 reaches
        // picked up, in the order the doc comment gives.
        repeat(steps) { StubServer.advanceRide(passengerId) }
        var loaded = false
        repository.requirePassengerState().subscribe({ loaded = true }, { throw it })
        // With steps at 0 there is no ride data yet, so only the reload is awaited.
        await { loaded && (steps == 0 || repository.ride.value?.data != null) }
    }

    /**
     * Each row becomes a title-value pair in display order, so one equality check covers labels,
     * amounts and their order.
     */
    private fun lines(list: LinearLayout) = list.children.map {
        it.findViewById<TextView>(R.id.fare_detail_item_title).text.toString() to it.findViewById<TextView>(R.id.fare_details_item_value).text.toString()
    }.toList()

    @Test
    fun fareDetailsShowTheEstimateRateCardAndItsCharges() {
        val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
        val charges = AdditionalCharges(300.0, listOf(AdditionalCharge("City fee", 300.0, false)))
        // The rows below read these values as cents: 500.0 shows as $5.00, 250.0 as $2.50, 150.0
        // as $1.50 and 30.0 as $0.30. The 300.0 charge fills both the Additional fees total and
        // the City fee row with $3.00.
        FareDetailsActivity.start(launcher, FareDetailsType.ESTIMATE, Rate(500.0, 250.0, 150.0, 30.0), charges)
        // start only queues an intent on the launcher, and the screen is built from that intent so
        // it receives the same extras.
        val activity = Robolectric.buildActivity(FareDetailsActivity::class.java, shadowOf(launcher).nextStartedActivity).setup().get()

        val rows = lines(activity.findViewById(R.id.fare_lineitem_list))
        assertEquals(
            listOf("Minimum fare" to "$5.00", "Base fare" to "$2.50", "Per mile" to "$1.50", "Per minute" to "$0.30",
                "Booking fee" to "$0.00", "Additional fees" to "$3.00", "City fee" to "$3.00"),
            rows,
        )
        assertEquals("Estimated rate card", activity.findViewById<TextView>(R.id.fare_details_driver_rate_card).text.toString())
        assertTrue(activity.findViewById<TextView>(R.id.fare_details_values_estimated).isShown)
    }

    @Test
    fun cancellingAfterPickupEndsTheRide() {
        ride(steps = 4)
        assertEquals(PassengerState.PICKED_UP, repository.state.value)
        // Built with no intent, so the cancel screen works from the repository's current ride.
        val activity = Robolectric.buildActivity(CancelActivity::class.java).setup().get()

        activity.findViewById<RadioButton>(R.id.cancel_selection_unsafe).performClick()
        activity.findViewById<Button>(R.id.cancel_submit).performClick()
        await { activity.isFinishing }

        assertEquals(PassengerState.IDLE, repository.state.value)
        val cancelled = StubServer.passenger(passengerId)!!
        assertNull(cancelled.ride)
        // The server's history records who cancelled, here the passenger.
        assertEquals("Passenger", cancelled.history.last().cancelledBy)
    }

    @Test
    fun holdVerificationRetriesAWrongAmountAndCancelsOnBack() {
        val (held, activity) = verifyHold()
        val amount = activity.findViewById<EditText>(R.id.verify_amount)
        amount.requestFocus()
        // Picks an amount that always differs from the hold: 2 when the hold is 1, otherwise 1.
        amount.setText(if (held == 1) "2" else "1")
        activity.findViewById<Button>(R.id.verify_button).performClick()
        await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        // One wrong try counts as one attempt on the server.
        assertEquals(1, StubServer.passenger(passengerId)!!.holdAttempts)

        @Suppress("DEPRECATION") activity.onBackPressed()
        // The back press sends the cancel request (no amount), which the server counts, then the screen closes.
        await { StubServer.passenger(passengerId)!!.holdAttempts == 2 && activity.isFinishing }
    }

    @Test
    fun holdVerificationSendsTheLastAmountWithinTheLimit() {
        val (held, activity) = verifyHold()
        val amount = activity.findViewById<EditText>(R.id.verify_amount)
        amount.requestFocus()
        amount.setText("$held")
        // Digits that take the amount above the limit are refused; the amount before them is the one sent.
        amount.setText("${held}000000")
        activity.findViewById<Button>(R.id.verify_button).performClick()
        // The test passes once the server's holdAmount becomes null after the submit.
        await { StubServer.passenger(passengerId)!!.holdAmount == null }
    }

    /** The verification screen once the passenger has consented to a card hold, with the amount held. */
    private fun verifyHold(): Pair<Int, VerifyHoldActivity> {
        // Set before consent, so the server creates a hold for the screen to verify.
        StubServer.passenger(passengerId)!!.requireHoldVerification = true
        var consented = false
        repository.postVerifyCreditHoldConsent(true).subscribe({ consented = it.isSuccessful }, { throw it })
        await { consented }
        // The held amount is returned so that each test can type it or avoid it.
        val held = StubServer.passenger(passengerId)!!.holdAmount!!
        return held to Robolectric.buildActivity(VerifyHoldActivity::class.java).setup().get()
    }

    /** Home as the start opens it, with location allowed; its bottom slot shows the fragment of the ride's state. */
    private fun home(): HomeActivity {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        return HomeRig.home()
    }

    /**
     * Searches each fragment's child and parent managers, so the slot's fragment is found whether
     * it is nested or not. Only a resumed fragment counts, which skips one that is being replaced.
     */
    private fun HomeActivity.bottom(): Fragment? =
        supportFragmentManager.fragments.flatMap { it.childFragmentManager.fragments + it.parentFragmentManager.fragments }
            .firstOrNull { it.id == R.id.home_fragment_bottom && it.isResumed }

    private fun dialogButton(which: Int) = (ShadowDialog.getLatestDialog() as AlertDialog).getButton(which).performClick()

    // Text is measured as on a phone, so a view that takes the row's width shows.
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun estimateShowsTheVehiclesAndItsFareAndRequestsTheRide() {
        val home = home()
        repository.submitItinerary(Itinerary(listOf(place("Union Station", 38.8973, -77.0063), place("White House", 38.8977, -77.0365))))
        // Waiting for the amount to show, and not just for the fragment, means the estimate has
        // loaded.
        await { (home.bottom() as? FareEstimateFragment)?.view?.findViewById<View>(R.id.estimate_text_amount)?.isShown == true }
        val estimate = home.bottom()!!.requireView()
        assertEquals(4, estimate.findViewById<RecyclerView>(R.id.estimate_vehicle_selection).adapter!!.itemCount)
        val amount = estimate.findViewById<TextView>(R.id.estimate_text_amount)
        assertTrue(amount.text.startsWith("$"))
        val eta = estimate.findViewById<TextView>(R.id.estimate_text_eta)
        // Under native graphics a laid-out view gets a real width, so a width above zero shows
        // that the ETA fits in the row.
        await { eta.isShown && eta.width > 0 }

        // Premium XL is priced too, higher than the standard car.
        val standard = amount.text.toString()
        val vehicles = estimate.findViewById<RecyclerView>(R.id.estimate_vehicle_selection)
        // Position 3 is the last of the four options. Scrolling binds its holder so that the tap
        // below reaches it.
        vehicles.scrollToPosition(3)
        await { vehicles.findViewHolderForAdapterPosition(3) != null }
        vehicles.findViewHolderForAdapterPosition(3)!!.itemView.findViewById<View>(R.id.vehicle_selection_layout).performClick()
        // A new amount text after the tap shows that the selected vehicle was priced separately.
        await { amount.isShown && amount.text.toString() != standard && eta.isShown }

        estimate.findViewById<Button>(R.id.estimate_button_accept).performClick()
        await { home.bottom() is LookingFragment }
        assertEquals(PassengerState.LOOKING, repository.state.value)
        assertTrue(StubServer.passenger(passengerId)!!.ride != null)
    }

    /** Drains the screens [this] started until one of [classes] is among them. */
    private fun HomeActivity.awaitStarted(vararg classes: Class<*>): Intent {
        var started: Intent? = null
        // Each poll drains the whole queue with generateSequence, dropping intents for other
        // screens, and keeps the first one whose class is wanted.
        await { started = generateSequence { shadowOf(this).nextStartedActivity }.firstOrNull { it.component?.className in classes.map { c -> c.name } }; started != null }
        return started!!
    }

    /**
     * Null unless the latest dialog is an AlertDialog that is still showing, so a dismissed dialog
     * does not satisfy a wait.
     */
    private fun shownDialog() = (ShadowDialog.getLatestDialog() as? AlertDialog)?.takeIf { it.isShowing }

    @Test
    fun requestRefusalsOpenWhatTheyAskFor() {
        val home = home()
        repository.submitItinerary(Itinerary(listOf(place("Union Station", 38.8973, -77.0063), place("White House", 38.8977, -77.0365))))
        await { (home.bottom() as? FareEstimateFragment)?.view?.findViewById<View>(R.id.estimate_text_amount)?.isShown == true }
        // Each request first moves the looper 1 s, because a tap too soon after the previous one
        // is dropped.
        val request = {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)) // past the button's throttle
            home.bottom()!!.requireView().findViewById<Button>(R.id.estimate_button_accept).performClick()
        }
        val passenger = StubServer.passenger(passengerId)!!

        // Each refusal is set on the server's passenger, triggered, then undone before the next
        // case, so every request lacks exactly one thing.
        passenger.agreedToAUP = false
        request()
        home.awaitStarted(AupActivity::class.java)
        passenger.agreedToAUP = true

        val card = passenger.payment
        passenger.payment = null
        request()
        // Either payment screen satisfies the check.
        home.awaitStarted(PaymentActivity::class.java, PaymentV2Activity::class.java)
        passenger.payment = card

        // The card hold asks for consent; once the server has it, the verification screen opens.
        passenger.requireHoldVerification = true
        request()
        // Matching the positive button against the consent string tells this dialog apart from
        // earlier ones.
        await { shownDialog()?.getButton(DialogInterface.BUTTON_POSITIVE)?.text == home.getString(R.string.hold_verification_consent_ok) }
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        home.awaitStarted(VerifyHoldActivity::class.java)
        assertTrue(passenger.holdAmount != null)

        // With the system marked unavailable, the request ends in the no-driver dialog. The
        // asserts check that the rider stays on the estimate and that no ride exists on the
        // server.
        StubBackend.systemAvailable = false
        request()
        await { shownDialog()?.findViewById<TextView>(android.R.id.message)?.text?.toString() == home.getString(R.string.no_driver_found) }
        assertEquals(PassengerState.ESTIMATE, repository.state.value)
        assertNull(passenger.ride)
    }

    @Test
    fun lookingShowsTheCarAndCancelsTheRequest() {
        val home = home()
        ride(steps = 0)
        await { home.bottom() is LookingFragment }
        assertEquals("Cancel ride", home.bottom()!!.requireView().findViewById<TextView>(R.id.looking_cancel_title).text.toString())

        home.bottom()!!.requireView().findViewById<View>(R.id.looking_cancel).performClick()
        await { ShadowDialog.getLatestDialog()?.isShowing == true }
        // Confirming sends the cancel. The wait needs both the local state and the server's ride
        // to be cleared.
        dialogButton(DialogInterface.BUTTON_POSITIVE)
        await { repository.state.value == PassengerState.IDLE && StubServer.passenger(passengerId)!!.ride == null }
    }

    @Test
    fun onTripShowsTheDriverAndCallsThroughTheMaskedNumber() {
        var configured = false
        // The backend mode is set before Home is built, so the trip screen reads it.
        GlobalContext.get().get<FirebaseRemoteConfig>().setDefaultsAsync(mapOf("maskedPhoneNumberMode" to "backend"))
            .addOnCompleteListener { configured = true }
        await { configured }
        val home = home()
        ride(steps = 1)
        await { (home.bottom() as? OnTripFragment)?.view?.findViewById<TextView>(R.id.trip_driver_name)?.text?.isNotEmpty() == true }
        val trip = home.bottom()!!.requireView()
        val driver = repository.ride.value!!.data!!.driverInfo!!
        // The trip shows only the first word of the driver's name.
        assertEquals(driver.name.split(" ").first(), trip.findViewById<TextView>(R.id.trip_driver_name).text.toString())
        assertTrue(trip.findViewById<TextView>(R.id.trip_extra_info).text.startsWith("Arrives in"))

        trip.findViewById<View>(R.id.trip_contact).performClick()
        // Contact opens for a result. The test answers with RESULT_CALL itself instead of running
        // the contact screen.
        val contact = shadowOf(home).nextStartedActivityForResult
        assertEquals(ContactDriverActivity::class.java.name, contact.intent.component?.className)
        shadowOf(home).receiveResult(contact.intent, Activity.RESULT_OK, Intent().putExtra(ContactDriverActivity.RESULT, ContactDriverActivity.RESULT_CALL))
        var dial: Intent? = null
        // Other started intents are drained until the dial intent turns up.
        await { dial = generateSequence { shadowOf(home).nextStartedActivity }.firstOrNull { it.action == Intent.ACTION_DIAL }; dial != null }
        assertEquals("tel", dial!!.scheme)
        // Only the prefix of the masked number is checked, because the server supplies the rest.
        assertTrue(dial!!.data!!.schemeSpecificPart.startsWith("+1202555"))
    }

    @Test
    fun withoutTheBackendModeTheTextGoesThroughTwilioMaskedNumber() {
        var configured = false
        // Empty defaults leave the masked-number mode unset.
        GlobalContext.get().get<FirebaseRemoteConfig>().setDefaultsAsync(emptyMap<String, Any>()).addOnCompleteListener { configured = true }
        await { configured }
        val home = home()
        ride(steps = 1)
        await { (home.bottom() as? OnTripFragment)?.view?.findViewById<TextView>(R.id.trip_driver_name)?.text?.isNotEmpty() == true }

        home.bottom()!!.requireView().findViewById<View>(R.id.trip_contact).performClick()
        val contact = shadowOf(home).nextStartedActivityForResult
        // Here the contact screen runs for real, and its result code and intent are passed back to
        // Home.
        val screen = Robolectric.buildActivity(ContactDriverActivity::class.java, contact.intent).setup().get()
        screen.findViewById<View>(R.id.contact_driver_button_text).performClick()
        shadowOf(home).receiveResult(contact.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        var sms: Intent? = null
        await { sms = generateSequence { shadowOf(home).nextStartedActivity }.firstOrNull { it.scheme == "sms" }; sms != null }
        // The masked number, never the driver's own phone.
        assertTrue(sms!!.data!!.schemeSpecificPart.startsWith("+1202555"))
        assertEquals(Intent.ACTION_VIEW, sms!!.action)
    }

    /** The trip's Edit ride answered with its edit button; returns the [screen] that this opened. */
    private fun HomeActivity.editRide(screen: Class<*>): Intent {
        // The driver's name being filled shows that the trip view has bound the ride data.
        await { (bottom() as? OnTripFragment)?.view?.findViewById<TextView>(R.id.trip_driver_name)?.text?.isNotEmpty() == true }
        bottom()!!.requireView().findViewById<View>(R.id.trip_edit).performClick()
        val edit = shadowOf(this).nextStartedActivityForResult
        val editRide = Robolectric.buildActivity(EditRideActivity::class.java, edit.intent).setup().get()
        editRide.findViewById<View>(R.id.edit_ride_button_edit).performClick()
        // Home receives Edit ride's own result, as if that screen had returned.
        shadowOf(this).receiveResult(edit.intent, shadowOf(editRide).resultCode, shadowOf(editRide).resultIntent)
        return awaitStarted(screen)
    }

    @Test
    fun editingTheDestinationOnTheTripStartsARideChange() {
        val home = home()
        ride(steps = 1)
        val itinerary = Robolectric.buildActivity(ItineraryActivity::class.java, home.editRide(ItineraryActivity::class.java)).setup().get()

        val list = itinerary.findViewById<RecyclerView>(R.id.itinerary_list)
        // A lambda, so every call searches the list's current children after new results arrive.
        val lincoln = { list.children.firstOrNull { it.findViewById<TextView>(R.id.place_text_title)?.text?.toString() == "Lincoln Memorial" } }
        // Typing into the destination field starts the place search.
        itinerary.findViewById<EditText>(R.id.itinerary_to_input).apply { requestFocus(); setText("lincoln") }
        await { lincoln() != null }
        lincoln()!!.performClick()

        // Picking the place sends the change and closes the itinerary screen.
        await { itinerary.isFinishing }
        val change = StubServer.passenger(passengerId)!!.ride!!.change!!
        // The longer trip costs more, so the change waits for the rider's consent.
        assertEquals("New", change["status"])
        // The new stops are the origin and the full address of the picked place.
        assertEquals(listOf("Union Station", "2 Lincoln Memorial Cir NW, Washington, DC 20037"), (change["stops"] as List<*>).map { (it as JsonObject)["name"].asString })
    }

    @Test
    fun editingTheStopsOfAMultiStopTripStartsARideChange() {
        val home = home()
        ride(steps = 1, place("Lincoln Memorial", 38.8893, -77.0502))
        val screen = Robolectric.buildActivity(MultiStopItineraryActivity::class.java, home.editRide(MultiStopItineraryActivity::class.java)).setup().get()

        compose.awaitText("Lincoln Memorial")
        // The stop's clear button, then Done: the trip goes straight on to the White House.
        compose.onNode(hasClickAction() and hasParent(hasText("Lincoln Memorial"))).tap()
        compose.awaitText("Add a stop")
        compose.onNodeWithText("Done").tap()

        // The reply comes back on the main looper; the screen closes on a later frame of Compose's test clock.
        await { compose.mainClock.advanceTimeByFrame(); screen.isFinishing }
        val change = StubServer.passenger(passengerId)!!.ride!!.change!!
        // The shorter trip costs less, so it needs no consent and waits for the driver.
        assertEquals("AcceptedNoConsent", change["status"])
        assertEquals(listOf("Union Station", "White House"), (change["stops"] as List<*>).map { (it as JsonObject)["name"].asString })
    }

    @Test
    fun rideEndSendsTheRatingAndTipAndGoesBackToIdle() {
        val home = home()
        ride(steps = 4)
        // Keeps advancing dispatch until advanceRide reports rideEnd.
        while (StubServer.advanceRide(passengerId) != "rideEnd") Unit
        await { (home.bottom() as? RideEndFragment)?.view?.findViewById<Button>(R.id.ride_end_submit)?.isEnabled == true }
        // The tip is a share of the fare, so it waits for the ride's transaction.
        await { home.bottom()!!.getViewModel<RideEndViewModel>().transaction.value != null }
        val end = home.bottom()!!.requireView()

        end.findViewById<ImageButton>(R.id.ride_end_thumbsup).performClick()
        // The first tip option is chosen. The assertion below checks only that the tip is at least
        // 50.0.
        end.findViewById<TextView>(R.id.tip_option_1).performClick()
        // Idling lets the rating and the tip reach the screen's state before submit.
        shadowOf(Looper.getMainLooper()).idle()
        end.findViewById<Button>(R.id.ride_end_submit).performClick()

        await { repository.state.value == PassengerState.IDLE }
        val ended = StubServer.passenger(passengerId)!!.history.last()
        assertEquals("thumbsUp", ended.rating)
        assertTrue(ended.tip >= 50.0)
    }

    @Test
    fun driverCancellingDuringTheTripOpensTheExitNotice() {
        val home = home()
        ride(steps = 4)
        // The server cancels on the driver's side while the passenger is picked up.
        StubServer.driverCancels(passengerId)
        // The next poll of the passenger's state brings the inbox message.
        repository.requirePassengerState().subscribe({}, { throw it })
        var opened: Intent? = null
        // Other started intents are drained until the driver-cancelled notice turns up.
        await { opened = generateSequence { shadowOf(home).nextStartedActivity }.firstOrNull { it.component?.className == DriverCanceledActivity::class.java.name }; opened != null }

        val notice = Robolectric.buildActivity(DriverCanceledActivity::class.java, opened).setup().get()
        assertEquals("Please safely exit the vehicle.", notice.findViewById<TextView>(R.id.driver_canceled_ride_text).text.toString())
        notice.findViewById<Button>(R.id.driver_canceled_button_done).performClick()
        // Done closes the notice.
        assertTrue(notice.isFinishing)
    }
}
