package com.quaretia.empower.passenger.feature.launch

import android.content.Intent
import androidx.startup.InitializationProvider
import com.quaretia.empower.passenger.core.repository.AuthPreferences
import com.quaretia.empower.passenger.core.repository.AuthRepository
import com.quaretia.empower.passenger.feature.home.HomeActivity
import com.quaretia.empower.passenger.feature.login.LoginActivity
import com.quaretia.empower.stubs.StubServer
import com.quaretia.empower.stubs.stubModule
import org.junit.After
import org.junit.Assert.assertEquals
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
        StubServer.start()
        // Android creates the app's content providers at start; androidx.startup's sets up the process lifecycle.
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        loadKoinModules(stubModule)
    }

    @After
    fun tearDown() {
        stopKoin()
        StubServer.stop()
    }

    /** Signs the passenger in as the sign-in page's redirect would: its code traded for tokens, which are saved. */
    private fun signIn(passengerId: String, deleted: Boolean = false) {
        StubServer.seedPassenger(passengerId, deleted = deleted)
        val koin = GlobalContext.get()
        var saved = false
        koin.get<AuthRepository>().getToken(StubServer.signInCode(passengerId)).subscribe { tokens ->
            koin.get<AuthPreferences>().saveTokenResponse(tokens)
            saved = true
        }
        await { saved }
    }

    private fun await(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 20_000
        while (!condition()) {
            assertTrue("timed out", System.currentTimeMillis() < end)
            ShadowLooper.idleMainLooper()
            Thread.sleep(20)
        }
    }

    /** Launches the launcher and returns the screen it opens next, once it has finished itself. */
    private fun launch(intent: Intent = Intent(app, LauncherActivity::class.java)): Intent {
        val launcher = Robolectric.buildActivity(LauncherActivity::class.java, intent).setup().get()
        var next: Intent? = null
        await { next = shadowOf(launcher).nextStartedActivity; next != null }
        assertTrue(launcher.isFinishing)
        return next!!
    }

    @Test
    fun withoutSavedTokenLoginOpens() {
        assertEquals(LoginActivity::class.java.name, launch().component?.className)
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
    fun commandNotificationHandsItsCommandToHome() {
        signIn("live-passenger")
        val fromNotification = Intent(app, LauncherActivity::class.java)
            .putExtra("type", "command")
            .putExtra("commandId", "OpenPoliticalToolInfo")
        val home = launch(fromNotification)
        assertEquals(HomeActivity::class.java.name, home.component?.className)
        assertEquals("OpenPoliticalToolInfo", home.getStringExtra("gcm.notification.commandId"))
    }
}
