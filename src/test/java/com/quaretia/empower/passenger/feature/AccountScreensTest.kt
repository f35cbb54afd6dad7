/*
 * Drives account screens under Robolectric: each test signs a passenger in on StubServer and opens
 * a screen with the intent that the drawer or a tap would send. It then acts on the screen's views
 * and checks both the UI and the passenger's record in StubBackend. Every read or write of
 * StubBackend happens while holding its lock. Checks that depend on loading come after await.
 */
package com.quaretia.empower.passenger.feature

import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.model.Itinerary
import com.quaretia.empower.passenger.feature.emailtool.EmailToolActivity
import com.quaretia.empower.passenger.feature.favoritedrivers.FavoriteDriversActivity
import com.quaretia.empower.passenger.feature.gender.GenderFilterActivity
import com.quaretia.empower.passenger.feature.help.DeleteAccountActivity
import com.quaretia.empower.passenger.feature.help.HelpActivity
import com.quaretia.empower.passenger.feature.history.RideHistoryActivity
import com.quaretia.empower.passenger.feature.home.HomeRig
import com.quaretia.empower.passenger.feature.home.HomeRig.tap
import com.quaretia.empower.passenger.feature.login.LoginActivity
import com.quaretia.empower.shared.model.Location
import com.quaretia.empower.shared.model.Place
import com.quaretia.empower.stubs.StubBackend
import com.quaretia.empower.stubs.StubServer
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * Robolectric runs the activities on the JVM with a simulated main looper.
 */
@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    @After
    fun tearDown() {
        // The server and Koin outlive a test unless they are stopped here, so each test would
        // otherwise inherit the last one's.
        StubServer.stop()
        stopKoin()
    }

    @Test
    fun favoriteDriversListsTheDriversAndDeletesTheSelectedOneAfterConfirming() {
        // signIn returns the passenger's backend record, whose lists the test edits directly.
        val passenger = signIn("drivers-rider")
        val (first, second, third) = synchronized(StubBackend) {
            // Marks the backend's first three drivers as favourites before the screen loads, so
            // the list should show exactly those three, with the first one on top.
            StubBackend.drivers.take(3).onEach { passenger.favoriteDrivers += it.id }
        }
        // fromDrawer gives the intent that the drawer item starts, so the screen opens as it would
        // from the menu.
        val screen = Robolectric.buildActivity(FavoriteDriversActivity::class.java, HomeRig.fromDrawer(R.id.drawer_favorite_drivers)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.favorite_drivers_list)
        // Rows appear only after loading, so the test waits for all three before reading them and
        // waits again for the first photo.
        await { list.childCount == 3 }
        assertEquals(first.firstName, list.getChildAt(0).findViewById<TextView>(R.id.favorite_driver_name).text)
        await { list.getChildAt(0).findViewById<ImageView>(R.id.favorite_driver_image).drawable != null }

        // With no row chosen, Yes deletes nothing.
        screen.findViewById<View>(R.id.toolbar_action_icon).performClick()
        // Confirming with no row selected must leave all three favourites in the backend and on
        // screen.
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        assertEquals(setOf(first.id, second.id, third.id), synchronized(StubBackend) { passenger.favoriteDrivers.toSet() })
        assertEquals(3, list.childCount)

        // The highlight follows each tap at once, and Yes deletes the highlighted driver.
        fun selectedRows() = (0 until list.childCount).filter { list.getChildAt(it).isSelected }
        // Tapping row 1 and then row 2 checks that the highlight moves rather than accumulates:
        // afterwards only row 2 is selected.
        for (row in listOf(1, 2)) {
            list.getChildAt(row).findViewById<View>(R.id.favorite_driver_layout).performClick()
            // Runs the pending main-thread work so the tap's effects show before selectedRows
            // reads them.
            shadowOf(Looper.getMainLooper()).idle()
            assertEquals(listOf(row), selectedRows())
        }
        screen.findViewById<View>(R.id.toolbar_action_icon).performClick()
        answerDialog(DialogInterface.BUTTON_POSITIVE)

        // The highlighted driver, the third, is gone from both the list and the backend, and the
        // first driver is still on top.
        await { list.childCount == 2 }
        assertEquals(setOf(first.id, second.id), synchronized(StubBackend) { passenger.favoriteDrivers.toSet() })
        assertEquals(first.firstName, list.getChildAt(0).findViewById<TextView>(R.id.favorite_driver_name).text)
        assertTrue(third.id !in passenger.favoriteDrivers)
    }

    @Test
    fun ridePreferencesSaveOnlyAGenderTheSameGenderFilterServes() {
        val passenger = signIn("preferences-rider")
        // The estimate's same-gender row opens the preferences while the passenger has no gender.
        val home = HomeRig.home()
        // An itinerary of two places makes home show its estimate, which holds the same-gender
        // toggle.
        HomeRig.repository.submitItinerary(Itinerary(listOf(Place("Union Station", Location(38.8973, -77.0063)), Place("White House", Location(38.8977, -77.0365)))))
        await { home.findViewById<View>(R.id.estimate_gender_toggle)?.isShown == true }
        // home.tap gives the intent that the toggle starts, and that intent opens
        // GenderFilterActivity.
        val screen = Robolectric.buildActivity(GenderFilterActivity::class.java, home.tap(R.id.estimate_gender_toggle)).setup().get()
        val gender = screen.findViewById<AutoCompleteTextView>(R.id.gender_selection_dropdown)
        val submit = screen.findViewById<View>(R.id.toolbar_action)

        // Passing false as the filter sets the dropdown's text without opening its suggestion
        // list.
        gender.setText("Prefer not to say", false)
        submit.performClick()
        // This choice is refused: a dialog shows gender_invalid and the backend keeps no gender.
        // answerDialog returns the dialog so its message can be read.
        val refusal = answerDialog(DialogInterface.BUTTON_POSITIVE)
        assertEquals(screen.getString(R.string.gender_invalid), refusal.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertTrue(synchronized(StubBackend) { !passenger.preferences.has("gender") })

        // This choice is accepted: the screen finishes and the backend stores the value in lower
        // case.
        gender.setText("Female", false)
        submit.performClick()
        await { screen.isFinishing }
        assertEquals("female", synchronized(StubBackend) { passenger.preferences.get("gender").asString })
    }

    @Test
    fun helpOpensItsLinesAndLinksAndSendsLostItemsToTheRideHistory() {
        signIn("help-rider")
        val help = Robolectric.buildActivity(HelpActivity::class.java, HomeRig.fromDrawer(R.id.drawer_help)).setup().get()

        help.findViewById<View>(R.id.help_button_in_ride_support).performClick()
        // nextStartedActivity takes started activities off a queue in order, so each one is read
        // right after its own click.
        val call = shadowOf(help).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:+1 555 010 0199", call.dataString)
        help.findViewById<View>(R.id.help_button_technical_support).performClick()
        // The technical-support link carries the signed-in passenger's id as a query parameter.
        assertEquals("https://rideshare.example/contact/?passengerId=help-rider", shadowOf(help).nextStartedActivity.dataString)
        help.findViewById<View>(R.id.help_button_faqs).performClick()
        assertEquals("https://rideshare.example/faq/", shadowOf(help).nextStartedActivity.dataString)

        // Lost item asks for confirmation first, and confirming opens the ride history.
        help.findViewById<View>(R.id.help_button_lost_item).performClick()
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        assertEquals(RideHistoryActivity::class.java.name, shadowOf(help).nextStartedActivity.component?.className)
    }

    @Test
    fun deletingTheAccountAsksFirstThenDeletesThePassengerAndSignsOut() {
        val passenger = signIn("leaving-rider")
        val help = Robolectric.buildActivity(HelpActivity::class.java, HomeRig.fromDrawer(R.id.drawer_help)).setup().get()
        help.findViewById<View>(R.id.help_delete_account).performClick()
        val screen = Robolectric.buildActivity(DeleteAccountActivity::class.java, shadowOf(help).nextStartedActivity).setup().get()

        screen.findViewById<View>(R.id.delete_account_button).performClick()
        // Declining the prompt must leave deletedAt unset.
        answerDialog(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(null, synchronized(StubBackend) { passenger.deletedAt })

        screen.findViewById<View>(R.id.delete_account_button).performClick()
        // Confirming marks the passenger deleted on the backend and starts LoginActivity, which
        // only shows up after a wait.
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        var next: Intent? = null
        // The lambda assigns next, so the intent that ended the wait is kept for the assertion.
        await { next = shadowOf(screen).nextStartedActivity; next != null }
        assertEquals(LoginActivity::class.java.name, next!!.component?.className)
        assertTrue(synchronized(StubBackend) { passenger.deletedAt != null })
    }

    @Test
    fun emailToolSendsTheTemplateOfTheEventThatOpenedIt() {
        signIn("petition-rider")
        // Sets up the event before the screen opens, because the screen takes its template from
        // that event.
        HomeRig.offerEmailTool()
        val screen = Robolectric.buildActivity(EmailToolActivity::class.java, HomeRig.fromDrawer(R.id.drawer_political_email_tool)).setup().get()
        val submit = screen.findViewById<View>(R.id.submit_button)
        // Submit becomes enabled only once the template has loaded, so the test waits for it
        // before reading the petition text.
        await { submit.isEnabled }
        assertTrue(screen.findViewById<TextView>(R.id.petition_text).text.startsWith("Dear council member"))

        // Submitting hands the letter to a mail app as an ACTION_SENDTO mailto: intent, with the
        // recipient and subject taken from the template.
        submit.performClick()
        val email = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("mailto:", email.dataString)
        assertArrayEquals(arrayOf("council@dc.gov.example"), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Keep rideshare running in DC", email.getStringExtra(Intent.EXTRA_SUBJECT))
    }
}
