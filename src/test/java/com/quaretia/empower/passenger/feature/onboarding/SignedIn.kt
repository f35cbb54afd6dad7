/*
 * Shared helpers for the onboarding tests. SignedIn starts StubServer, loads the stub Koin module,
 * seeds and signs in a passenger, and waits for the repository's first state. close stops Koin and
 * the server and must run after each test. waitUntil turns Robolectric's paused main looper while
 * app threads work, and open and nextStarted build on it to launch a screen and catch what it
 * starts next.
 */
package com.quaretia.empower.passenger.feature.onboarding

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import com.quaretia.empower.passenger.core.model.PassengerState
import com.quaretia.empower.passenger.core.repository.AuthPreferences
import com.quaretia.empower.passenger.core.repository.AuthRepository
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.stubs.StubPassenger
import com.quaretia.empower.stubs.StubServer
import com.quaretia.empower.stubs.stubModule
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.time.Duration

/**
 * A passenger of the stand-in server, signed in the way LoginViewModel does it, with the
 * repository's first poll done.
 */
class SignedIn(val id: String, onboarded: Boolean = false, seed: StubPassenger.() -> Unit = {}) {
    // Taken from Koin only after the token is saved, so its polling runs signed in.
    val repository: PassengerRepository

    init {
        // The server starts before Koin loads the stub module and before the passenger is seeded.
        StubServer.start()
        loadKoinModules(stubModule)
        // seedPassenger returns the new StubPassenger, and the seed lambda runs with it as
        // receiver to change fields before sign-in.
        StubServer.seedPassenger(id, onboarded = onboarded).seed()
        val koin = GlobalContext.get()
        // blockingGet waits for the token on this thread, so the token is saved before polling
        // starts.
        koin.get<AuthPreferences>()
            .saveTokenResponse(koin.get<AuthRepository>().getToken(StubServer.signInCode(id)).blockingGet())
        repository = koin.get()
        repository.startPolling()
        // UNKNOWN means no poll has answered yet. Construction returns only after the first
        // answer.
        waitUntil { repository.state.value != PassengerState.UNKNOWN }
    }

    // Read from StubServer on every access, so it reflects changes the app made. The !! throws if
    // the id was never seeded.
    val passenger get() = StubServer.passenger(id)!!

    fun close() {
        stopKoin()
        StubServer.stop()
    }
}

/** Runs the main looper until the condition holds (the app's requests run on other threads). */
fun waitUntil(timeoutMs: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        // Each round moves the looper clock 50 ms, so posted and delayed main-thread work runs.
        // The 20 ms sleep gives background threads real time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        if (condition()) return
        // Checked after the condition, so a condition that holds at the deadline still passes.
        check(System.currentTimeMillis() < end) { "timed out" }
        Thread.sleep(20)
    }
}

/**
 * setup() takes the activity through create, start and resume. Every screen opened this way
 * carries isOnboarding, which is true unless the caller passes false.
 */
fun <T : Activity> open(type: Class<T>, isOnboarding: Boolean = true): ActivityController<T> =
    Robolectric.buildActivity(
        type,
        Intent(ApplicationProvider.getApplicationContext(), type).putExtra("isOnboarding", isOnboarding),
    ).setup()

/** The next screen the activity started, waiting for it. */
fun Activity.nextStarted(): Intent {
    var next: Intent? = null
    // nextStartedActivity removes the intent it returns, so each poll sees the next one. The first
    // non-null intent is kept.
    waitUntil { shadowOf(this).nextStartedActivity?.also { next = it } != null }
    return next!!
}
