/*
 * Robolectric tests for the profile screen and the account-unavailable screen, each with its own
 * seeded passenger. The profile test reads server data into Cells, edits the email through
 * EmailActivity built from the intent the profile started, and reopens the profile after changing
 * the server's passenger. The account test seeds a deleted passenger with a saved place, then
 * checks the support dial intent, and checks that back signs out, opens login and clears the place
 * from the repository.
 */
package com.quaretia.empower.passenger.feature.onboarding

import android.content.Intent
import android.widget.EditText
import android.widget.TextView
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.repository.AuthPreferences
import com.quaretia.empower.passenger.feature.launch.AccountUnavailableActivity
import com.quaretia.empower.passenger.feature.login.LoginActivity
import com.quaretia.empower.passenger.feature.onboarding.email.EmailActivity
import com.quaretia.empower.passenger.feature.profile.ProfileActivity
import com.quaretia.empower.shared.ui.Cell
import com.quaretia.empower.stubs.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProfileAndAccountTest {
    /**
     * Assigned in each test because each seeds a different passenger. tearDown closes it.
     */
    private var signedIn: SignedIn? = null

    @After
    fun tearDown() = signedIn!!.close()

    @Test
    fun profileShowsNameEmailAndPhoneAndSavesANewEmail() {
        signedIn = SignedIn("rider-profile", onboarded = true)
        val profile = open(ProfileActivity::class.java, isOnboarding = false).get()
        val email = profile.findViewById<Cell>(R.id.profile_email)!!
        // The email is filled from the server after layout, so the test polls until it matches.
        waitUntil { email.text.toString() == "alex.rider@mail.example" }
        assertEquals("Alex Rider", profile.findViewById<Cell>(R.id.profile_name)!!.text.toString())
        assertEquals("+1 202-555-0123", profile.findViewById<Cell>(R.id.profile_phone)!!.text.toString())

        email.performClick()
        // The editor is built from the intent the profile started, so it gets the same extras.
        val editor = Robolectric.buildActivity(EmailActivity::class.java, profile.nextStarted()).setup().get()
        val input = editor.findViewById<EditText>(R.id.email_input)!!
        // The editor loads the current address itself, and the test waits for it before replacing
        // it.
        waitUntil { input.text.toString() == "alex.rider@mail.example" }
        // A keyboard's completion may leave a space after the address.
        input.setText("alex@new.example ")
        editor.findViewById<TextView>(R.id.email_button_done)!!.performClick()
        // Done saves the address and closes the editor. The server then holds it without the
        // trailing space.
        waitUntil { editor.isFinishing }
        assertEquals("alex@new.example", signedIn!!.passenger.email)

        // A profile without a last name shows the first name alone.
        signedIn!!.passenger.lastName = null
        // A fresh profile screen is opened so that it reads the changed passenger from the server.
        val again = open(ProfileActivity::class.java, isOnboarding = false).get()
        // trim() allows for whatever separator the screen puts after the first name when no last
        // name follows.
        waitUntil { again.findViewById<Cell>(R.id.profile_name)!!.text.toString().trim() == "Alex" }
    }

    @Test
    fun accountUnavailableCallsSupportAndBackSignsOutToLogin() {
        // The seed lambda marks the passenger deleted and gives it one saved place, labelled Gym,
        // as JSON.
        signedIn = SignedIn("rider-deleted") {
            deletedAt = java.util.Date()
            places = StubServer.gson.toJsonTree(listOf(mapOf("label" to "Gym",
                "place" to mapOf("name" to "1 Gym St", "location" to mapOf("lat" to 38.9, "lon" to -77.0)))))
        }
        val repository = signedIn!!.repository
        // The place must be in the repository first, so the later check shows that sign-out
        // removed it.
        waitUntil { repository.favoritePlaces().value!!.any { it.label == "Gym" } }
        val screen = open(AccountUnavailableActivity::class.java, isOnboarding = false).get()
        assertEquals(
            "This account is no longer available. If you think this is a mistake, please call customer support.",
            screen.findViewById<TextView>(R.id.account_unavailable_text)!!.text,
        )
        screen.findViewById<TextView>(R.id.call_support_button)!!.performClick()
        val dial = screen.nextStarted()
        // Calling support opens the dialer with the number filled in and does not place the call.
        assertEquals(Intent.ACTION_DIAL, dial.action)
        assertEquals("tel:+1 555 010 0100", dial.dataString)

        @Suppress("DEPRECATION")
        screen.onBackPressed()
        assertTrue(screen.isFinishing)
        assertFalse(GlobalContext.get().get<AuthPreferences>().isAuthenticated())
        // Login starts after the sign-out, so the test polls for it.
        waitUntil { shadowOf(screen).nextStartedActivity?.component?.className == LoginActivity::class.java.name }
        // Whoever signs in next starts without this passenger's saved places.
        assertTrue(repository.favoritePlaces().value!!.none { it.label == "Gym" })
    }
}
