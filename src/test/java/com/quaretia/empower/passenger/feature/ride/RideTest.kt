package com.quaretia.empower.passenger.feature.ride

import android.app.Activity
import android.os.Looper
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
import com.quaretia.empower.passenger.feature.ride.estimate.VerifyHoldActivity
import com.quaretia.empower.passenger.feature.ride.fare.FareDetailsActivity
import com.quaretia.empower.passenger.feature.ride.fare.FareDetailsType
import com.quaretia.empower.shared.applySchedulers
import com.quaretia.empower.shared.model.AdditionalCharge
import com.quaretia.empower.shared.model.AdditionalCharges
import com.quaretia.empower.shared.model.Location
import com.quaretia.empower.shared.model.Place
import com.quaretia.empower.shared.model.Rate
import com.quaretia.empower.stubs.StubServer
import com.quaretia.empower.stubs.stubModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** The ride's screens against the stand-in server; dispatch moves the ride on through its control call. */
@RunWith(RobolectricTestRunner::class)
class RideTest {
    private val passengerId = "rider-1"
    private val repository get() = GlobalContext.get().get<PassengerRepository>()

    @Before
    fun signIn() {
        StubServer.start()
        StubServer.seedPassenger(passengerId)
        loadKoinModules(stubModule)
        val koin = GlobalContext.get()
        var signedIn = false
        koin.get<AuthRepository>().getToken(StubServer.signInCode(passengerId)).applySchedulers()
            .subscribe({ koin.get<AuthPreferences>().saveTokenResponse(it); signedIn = true }, { throw it })
        await { signedIn }
        var loaded = false
        repository.requirePassengerState().subscribe({ loaded = true }, { throw it })
        await { loaded }
    }

    @After
    fun tearDown() {
        StubServer.stop()
        stopKoin()
    }

    private fun await(what: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!what()) {
            check(System.currentTimeMillis() < end) { "timed out" }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun place(name: String, lat: Double, lon: Double) = Place(name, Location(lat, lon))

    /** A requested ride, moved on by dispatch [steps] times (driver found, arriving, arrived, picked up). */
    private fun ride(steps: Int) {
        repository.submitItinerary(Itinerary(listOf(place("Union Station", 38.8973, -77.0063), place("White House", 38.8977, -77.0365))))
        var requested = false
        repository.rideRequest().subscribe({ requested = it.isSuccessful }, { throw it })
        await { requested && repository.state.value == PassengerState.LOOKING }
        repeat(steps) { StubServer.advanceRide(passengerId) }
        var loaded = false
        repository.requirePassengerState().subscribe({ loaded = true }, { throw it })
        await { loaded && repository.ride.value?.data != null }
    }

    private fun lines(list: LinearLayout) = list.children.map {
        it.findViewById<TextView>(R.id.fare_detail_item_title).text.toString() to it.findViewById<TextView>(R.id.fare_details_item_value).text.toString()
    }.toList()

    @Test
    fun fareDetailsShowTheEstimateRateCardAndItsCharges() {
        val launcher = Robolectric.buildActivity(Activity::class.java).setup().get()
        val charges = AdditionalCharges(300.0, listOf(AdditionalCharge("City fee", 300.0, false)))
        FareDetailsActivity.start(launcher, FareDetailsType.ESTIMATE, Rate(500.0, 250.0, 150.0, 30.0), charges)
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
        val activity = Robolectric.buildActivity(CancelActivity::class.java).setup().get()

        activity.findViewById<RadioButton>(R.id.cancel_selection_unsafe).performClick()
        activity.findViewById<Button>(R.id.cancel_submit).performClick()
        await { activity.isFinishing }

        assertEquals(PassengerState.IDLE, repository.state.value)
        val cancelled = StubServer.passenger(passengerId)!!
        assertNull(cancelled.ride)
        assertEquals("Passenger", cancelled.history.last().cancelledBy)
    }

    @Test
    fun holdVerificationRetriesAWrongAmountAndCancelsOnBack() {
        StubServer.passenger(passengerId)!!.requireHoldVerification = true
        var consented = false
        repository.postVerifyCreditHoldConsent(true).subscribe({ consented = it.isSuccessful }, { throw it })
        await { consented }
        val held = StubServer.passenger(passengerId)!!.holdAmount!!
        val activity = Robolectric.buildActivity(VerifyHoldActivity::class.java).setup().get()

        val amount = activity.findViewById<EditText>(R.id.verify_amount)
        amount.requestFocus()
        amount.setText(if (held == 1) "2" else "1")
        activity.findViewById<Button>(R.id.verify_button).performClick()
        await { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        assertEquals(1, StubServer.passenger(passengerId)!!.holdAttempts)

        @Suppress("DEPRECATION") activity.onBackPressed()
        // The back press sends the cancel request (no amount), which the server counts, then the screen closes.
        await { StubServer.passenger(passengerId)!!.holdAttempts == 2 && activity.isFinishing }
    }
}
