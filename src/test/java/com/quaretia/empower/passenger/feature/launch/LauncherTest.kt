/*
 * Checks which screen LauncherActivity opens next, with StubServer running and stubModule loaded
 * into Koin. A test may first sign in: signIn trades a StubServer sign-in code for tokens through
 * AuthRepository and saves them through AuthPreferences, optionally altered. launch then builds
 * the launcher and polls until it has started an activity, and the tests check which class that
 * intent targets. The polling loop runs the main looper between checks so posted work completes,
 * and fails after 20 seconds.
 */
package com.quaretia.empower.passenger.feature.launch

import android.content.Intent
import androidx.startup.InitializationProvider
import com.quaretia.empower.passenger.core.repository.AuthPreferences
import com.quaretia.empower.passenger.core.repository.AuthRepository
import com.quaretia.empower.passenger.feature.home.HomeActivity
import com.quaretia.empower.passenger.feature.login.LoginActivity
import com.quaretia.empower.shared.auth.TokenResponse
import com.quaretia.empower.stubs.StubServer
import com.quaretia.empower.stubs.stubModule
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLooper

/** The start: LauncherActivity sends the passenger on by sign-in and account state, against the stand-in server. */
@RunWith(RobolectricTestRunner::class)
class LauncherTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        // The server starts before the Koin modules load, and tearDown stops them in the reverse
        // order.
        StubServer.start()
        // Android creates the app's content providers at start; androidx.startup's sets up the process lifecycle.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        // Adds stubModule to the Koin graph the application has already started.
        loadKoinModules(stubModule)
    }

    @After
    fun tearDown() {
        stopKoin()
        StubServer.stop()
    }

    /**
     * Signs the passenger in as the sign-in page's redirect would: its code traded for tokens, which are saved
     * (or, for a broken sign-in, changed first).
     */
    private fun signIn(
        passengerId: String,
        deleted: Boolean = false,
        saved: (TokenResponse) -> TokenResponse = { it },
    ) {
        // The passenger is seeded before the exchange so that its code can be redeemed; deleted
        // marks the server's account as deleted.
        StubServer.seedPassenger(passengerId, deleted = deleted)
        val koin = GlobalContext.get()
        var done = false
        // The tokens come back asynchronously; saved may change them before they are stored, and
        // done is set only after they are saved.
        koin.get<AuthRepository>().getToken(StubServer.signInCode(passengerId)).subscribe { tokens ->
            koin.get<AuthPreferences>().saveTokenResponse(saved(tokens))
            done = true
        }
        await { done }
    }

    private fun await(condition: () -> Boolean) {
        // Checks every 20 ms for up to 20 s; past the deadline the assertion fails the test with
        // timed out.
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            // Running pending main-looper work each round lets callbacks posted to the main thread
            // deliver their results.
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    private lateinit var launcher: LauncherActivity

    /** Launches the launcher and returns the screen it opens next. */
    private fun launch(intent: Intent = Intent(app, LauncherActivity::class.java)): Intent {
        // Kept in a field so tests can check afterwards whether the launcher finished.
        launcher = Robolectric.buildActivity(LauncherActivity::class.java, intent).setup().get()
        var next: Intent? = null
        // Reading nextStartedActivity takes the intent off the queue, so the value read is kept in
        // next.
        await { next = shadowOf(launcher).nextStartedActivity; next != null }
        return next!!
    }

    @Test
    fun withoutSavedTokenLoginOpens() {
        assertEquals(LoginActivity::class.java.name, launch().component?.className)
        // Sending the passenger to login also finishes the launcher.
        assertTrue(launcher.isFinishing)
    }

    @Test
    fun deletedPassengerSeesAccountUnavailable() {
        signIn("deleted-passenger", deleted = true)
        assertEquals(AccountUnavailableActivity::class.java.name, launch().component?.className)
    }

    @Test
    fun livePassengerGoesHome() {
        signIn("live-passenger")
        assertEquals(HomeActivity::class.java.name, launch().component?.className)
    }

    @Test
    fun rejectedTokensThatNoRefreshRenewsSignThePassengerOut() {
        // Appending x to the access token and swapping in another refresh token stores tokens that
        // differ from the ones the server issued.
        signIn("live-passenger") { tokens ->
            TokenResponse(tokens.accessToken + "x", "not-a-refresh-token")
        }
        val login = launch()
        assertEquals(LoginActivity::class.java.name, login.component?.className)
        // The login intent carries FLAG_ACTIVITY_CLEAR_TASK, and the saved session is gone.
        assertTrue(login.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertFalse(GlobalContext.get().get<AuthPreferences>().isAuthenticated())
    }

    @Test
    fun commandNotificationHandsItsCommandToHome() {
        signIn("live-passenger")
        // Extras of a command notification: type marks it as a command and commandId names it.
        val fromNotification = Intent(app, LauncherActivity::class.java)
            .putExtra("type", "command")
            .putExtra("commandId", "OpenPoliticalToolInfo")
        val home = launch(fromNotification)
        assertEquals(HomeActivity::class.java.name, home.component?.className)
        // Home receives the command id under the gcm.notification.commandId key.
        assertEquals("OpenPoliticalToolInfo", home.getStringExtra("gcm.notification.commandId"))
    }
}
