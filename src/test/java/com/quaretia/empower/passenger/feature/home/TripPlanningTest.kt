package com.quaretia.empower.passenger.feature.home

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.model.PassengerState
import com.quaretia.empower.passenger.feature.ride.itinerary.ItineraryActivity
import com.google.android.material.textfield.TextInputEditText
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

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
}
