package com.quaretia.empower.passenger.feature

import android.os.Looper
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.SemanticsNodeInteraction
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import com.google.gson.JsonElement
import com.quaretia.empower.passenger.core.model.PassengerState
import com.quaretia.empower.passenger.core.repository.AuthPreferences
import com.quaretia.empower.passenger.core.repository.AuthRepository
import com.quaretia.empower.passenger.core.repository.PassengerRepository
import com.quaretia.empower.stubs.StubBackend
import com.quaretia.empower.stubs.StubPassenger
import com.quaretia.empower.stubs.StubPlaces
import com.quaretia.empower.stubs.StubRide
import com.quaretia.empower.stubs.StubServer
import com.quaretia.empower.stubs.stubModule
import java.time.Duration
import java.util.Date
import org.koin.core.context.GlobalContext
import org.koin.core.context.loadKoinModules
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * A passenger signed in against the stand-in server through the app's own token call, with the
 * passenger's operations loaded the way the app loads them (its polling).
 */
fun signIn(passengerId: String): StubPassenger {
    StubServer.start()
    loadKoinModules(stubModule)
    val passenger = StubServer.seedPassenger(passengerId)
    val koin = GlobalContext.get()
    val token = koin.get<AuthRepository>().getToken(StubServer.signInCode(passengerId)).blockingGet()
    koin.get<AuthPreferences>().saveTokenResponse(token)
    val repository = koin.get<PassengerRepository>()
    repository.startPolling()
    await { repository.getState().value != PassengerState.UNKNOWN }
    return passenger
}

/** A ride the passenger finished with a driver of the fleet: 12.50 from Union Station to the Lincoln Memorial. */
fun StubPassenger.finishedRide(): StubRide {
    val stops = listOf("stub-union-station", "stub-lincoln-memorial").map { id ->
        val place = StubPlaces.byId(id)!!
        StubServer.gson.toJsonTree(mapOf("name" to place.address, "location" to mapOf("lat" to place.lat, "lon" to place.lon)))
    }
    return StubRide("ride-$id", stops as List<JsonElement>, false, false, false, false).also { ride ->
        synchronized(StubBackend) {
            ride.driver = StubBackend.drivers.first()
            ride.status = StubRide.COMPLETED
            ride.fare = 1250.0
            ride.createdAt = Date(System.currentTimeMillis() - 3_600_000)
            ride.pickedUpAt = Date(ride.createdAt.time + 300_000)
            ride.endedAt = Date(ride.pickedUpAt!!.time + 1_200_000)
            history += ride
        }
    }
}

/** The dialog on top, answered with its button (DialogInterface.BUTTON_POSITIVE or _NEGATIVE). */
fun answerDialog(button: Int): AlertDialog {
    val dialog = ShadowDialog.getLatestDialog() as AlertDialog
    dialog.getButton(button).performClick()
    shadowOf(Looper.getMainLooper()).idle()
    return dialog
}

/** Runs the main looper (and lets its clock move on) until the condition holds. */
fun await(timeoutMillis: Long = 10_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (!condition()) {
        check(System.currentTimeMillis() < end) { "timed out" }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        Thread.sleep(10)
    }
}

/** A tap as a person makes it: the app's throttled clicks take only those more than half a second apart. */
fun SemanticsNodeInteraction.tap() {
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
    performClick()
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
}

fun ComposeTestRule.awaitText(text: String, substring: Boolean = false) =
    await { onAllNodesWithText(text, substring = substring).fetchSemanticsNodes().isNotEmpty() }
