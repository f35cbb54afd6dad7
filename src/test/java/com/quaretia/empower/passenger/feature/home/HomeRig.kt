package com.quaretia.empower.passenger.feature.home

import android.Manifest
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import androidx.startup.InitializationProvider
import androidx.test.core.app.ApplicationProvider
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.quaretia.empower.passenger.PassengerApplication
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.repository.AuthPreferences
import com.quaretia.empower.passenger.core.repository.AuthRepository
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.stubs.StubServer
import com.quaretia.empower.stubs.stubModule
import java.time.Duration
import org.junit.Assert.fail
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController

/** The home area's tests: a signed-in passenger of the stand-in server, with the stand-ins loaded over the app. */
object HomeRig {
    const val RIDER = "home-rider"

    val repository: PassengerRepository get() = GlobalContext.get().get()

    fun signIn(onboarded: Boolean = true) {
        StubServer.start()
        StubServer.seedPassenger(RIDER, firstName = "Alex", onboarded = onboarded)
        StubServer.setLocation(38.8977, -77.0365)
        loadKoinModules(stubModule)
        val app = ApplicationProvider.getApplicationContext<PassengerApplication>()
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
        val koin = GlobalContext.get()
        val token = koin.get<AuthRepository>().getTokenSynchronous(StubServer.signInCode(RIDER)).execute().body()!!
        koin.get<AuthPreferences>().saveTokenResponse(token)
    }

    /** Home as the launcher opens it once the passenger's state is known, with notifications allowed (location is granted at sign-in). */
    fun home(): HomeActivity {
        var loaded = false
        repository.requirePassengerState().subscribe({ loaded = true }, { throw it })
        waitFor("the passenger's state") { loaded }
        // This device has been through onboarding's refer step, so Home's onboarding check starts no screen of its own.
        repository.skipReferStep()
        Robolectric.setupContentProvider(InitializationProvider::class.java)
        shadowOf(ApplicationProvider.getApplicationContext<PassengerApplication>()).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        return Robolectric.buildActivity(HomeActivity::class.java).setup().also { opened += it }.get()
    }

    /** The Homes a test opened, closed at its end so that none of their work runs on into the next test. */
    private val opened = mutableListOf<ActivityController<HomeActivity>>()

    fun tearDown() {
        opened.onEach { it.pause().stop().destroy() }.clear()
        stopKoin()
        StubServer.stop()
    }

    /**
     * Runs the main looper, its clock moving on, until the condition holds (the app's work crosses Rx threads and
     * the stand-in server; Compose's and the map's delays run on the looper's clock).
     */
    fun waitFor(what: String, timeoutMs: Long = 10_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            Thread.sleep(20)
        }
        fail("timed out waiting for $what")
    }

    /** The email tool's remote configuration shows its drawer entry (no configuration hides it). */
    fun offerEmailTool() {
        var configured = false
        GlobalContext.get().get<FirebaseRemoteConfig>().setDefaultsAsync(mapOf("politicalEmailToolRiderConfigurations_android" to
            """{"boolDefault":true,"isAvailable":true,"configurations":[]}""")).addOnCompleteListener { configured = true }
        waitFor("the remote configuration") { configured }
    }

    /** Home for the signed-in passenger, its drawer opened from the menu button. */
    fun openDrawer(): HomeActivity {
        val home = home()
        home.findViewById<View>(R.id.home_drawer_button).performClick()
        // The drawer slides in as it is drawn (its scroller moves on in computeScroll), so each wait draws the screen.
        val canvas = Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888))
        waitFor("the drawer") { home.window.decorView.draw(canvas); home.findViewById<View>(R.id.drawer_content).isShown }
        return home
    }

    /** Taps Home's view (a drawer entry, a row) and returns the screen it started. */
    fun HomeActivity.tap(entry: Int): Intent {
        while (shadowOf(this).nextStartedActivity != null) Unit
        findViewById<View>(entry).performClick()
        var started: Intent? = null
        waitFor("the screen of the entry") { shadowOf(this).nextStartedActivity?.also { started = it } != null }
        return started!!
    }

    /** The screen that a drawer entry of Home starts. */
    fun fromDrawer(entry: Int): Intent = openDrawer().tap(entry)
}
