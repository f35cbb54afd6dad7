package com.quaretia.empower.passenger.feature

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.AutoCompleteTextView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.model.PoliticalEmailToolRider
import com.quaretia.empower.passenger.feature.emailtool.EmailToolActivity
import com.quaretia.empower.passenger.feature.favoritedrivers.FavoriteDriversActivity
import com.quaretia.empower.passenger.feature.gender.GenderFilterActivity
import com.quaretia.empower.passenger.feature.help.DeleteAccountActivity
import com.quaretia.empower.passenger.feature.help.HelpActivity
import com.quaretia.empower.passenger.feature.history.RideHistoryActivity
import com.quaretia.empower.passenger.feature.login.LoginActivity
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

@RunWith(RobolectricTestRunner::class)
class AccountScreensTest {
    @After
    fun tearDown() {
        StubServer.stop()
        stopKoin()
    }

    @Test
    fun favoriteDriversListsTheDriversAndDeletesTheSelectedOneAfterConfirming() {
        val passenger = signIn("drivers-rider")
        val (first, second) = synchronized(StubBackend) {
            StubBackend.drivers.take(2).onEach { passenger.favoriteDrivers += it.id }
        }
        val screen = Robolectric.buildActivity(FavoriteDriversActivity::class.java).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.favorite_drivers_list)
        await { list.childCount == 2 }
        assertEquals(first.firstName, list.getChildAt(0).findViewById<TextView>(R.id.favorite_driver_name).text)

        list.getChildAt(1).findViewById<View>(R.id.favorite_driver_layout).performClick()
        await { list.getChildAt(1).isSelected }
        screen.findViewById<View>(R.id.toolbar_action_icon).performClick()
        answerDialog(DialogInterface.BUTTON_POSITIVE)

        await { list.childCount == 1 }
        assertEquals(setOf(first.id), synchronized(StubBackend) { passenger.favoriteDrivers.toSet() })
        assertEquals(first.firstName, list.getChildAt(0).findViewById<TextView>(R.id.favorite_driver_name).text)
        assertTrue(second.id !in passenger.favoriteDrivers)
    }

    @Test
    fun ridePreferencesSaveOnlyAGenderTheSameGenderFilterServes() {
        val passenger = signIn("preferences-rider")
        val screen = Robolectric.buildActivity(GenderFilterActivity::class.java).setup().get()
        val gender = screen.findViewById<AutoCompleteTextView>(R.id.gender_selection_dropdown)
        val submit = screen.findViewById<View>(R.id.toolbar_action)

        gender.setText("Prefer not to say", false)
        submit.performClick()
        val refusal = answerDialog(DialogInterface.BUTTON_POSITIVE)
        assertEquals(screen.getString(R.string.gender_invalid), refusal.findViewById<TextView>(android.R.id.message)!!.text.toString())
        assertTrue(synchronized(StubBackend) { !passenger.preferences.has("gender") })

        gender.setText("Female", false)
        submit.performClick()
        await { screen.isFinishing }
        assertEquals("female", synchronized(StubBackend) { passenger.preferences.get("gender").asString })
    }

    @Test
    fun helpOpensItsLinesAndLinksAndSendsLostItemsToTheRideHistory() {
        signIn("help-rider")
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()

        help.findViewById<View>(R.id.help_button_in_ride_support).performClick()
        val call = shadowOf(help).nextStartedActivity
        assertEquals(Intent.ACTION_DIAL, call.action)
        assertEquals("tel:+1 555 010 0199", call.dataString)
        help.findViewById<View>(R.id.help_button_technical_support).performClick()
        assertEquals("https://rideshare.example/contact/?passengerId=help-rider", shadowOf(help).nextStartedActivity.dataString)
        help.findViewById<View>(R.id.help_button_faqs).performClick()
        assertEquals("https://rideshare.example/faq/", shadowOf(help).nextStartedActivity.dataString)

        help.findViewById<View>(R.id.help_button_lost_item).performClick()
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        assertEquals(RideHistoryActivity::class.java.name, shadowOf(help).nextStartedActivity.component?.className)
    }

    @Test
    fun deletingTheAccountAsksFirstThenDeletesThePassengerAndSignsOut() {
        val passenger = signIn("leaving-rider")
        val help = Robolectric.buildActivity(HelpActivity::class.java).setup().get()
        help.findViewById<View>(R.id.help_delete_account).performClick()
        val screen = Robolectric.buildActivity(DeleteAccountActivity::class.java, shadowOf(help).nextStartedActivity).setup().get()

        screen.findViewById<View>(R.id.delete_account_button).performClick()
        answerDialog(DialogInterface.BUTTON_NEGATIVE)
        assertEquals(null, synchronized(StubBackend) { passenger.deletedAt })

        screen.findViewById<View>(R.id.delete_account_button).performClick()
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        var next: Intent? = null
        await { next = shadowOf(screen).nextStartedActivity; next != null }
        assertEquals(LoginActivity::class.java.name, next!!.component?.className)
        assertTrue(synchronized(StubBackend) { passenger.deletedAt != null })
    }

    @Test
    fun emailToolSendsTheTemplateOfTheEventThatOpenedIt() {
        signIn("petition-rider")
        val intent = Intent(ApplicationProvider.getApplicationContext(), EmailToolActivity::class.java)
            .putExtra("context", PoliticalEmailToolRider.EventContext.menu)
        val screen = Robolectric.buildActivity(EmailToolActivity::class.java, intent).setup().get()
        val submit = screen.findViewById<View>(R.id.submit_button)
        await { submit.isEnabled }
        assertTrue(screen.findViewById<TextView>(R.id.petition_text).text.startsWith("Dear council member"))

        submit.performClick()
        val email = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, email.action)
        assertEquals("mailto:", email.dataString)
        assertArrayEquals(arrayOf("council@dc.gov.example"), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
        assertEquals("Keep rideshare running in DC", email.getStringExtra(Intent.EXTRA_SUBJECT))
    }
}
