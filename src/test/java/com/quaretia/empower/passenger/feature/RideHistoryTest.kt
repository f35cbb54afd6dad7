/*
 * Drives the ride history and ride details screens under Robolectric against StubServer, with a
 * Compose rule for their Compose content. Each test signs a passenger in and seeds one finished
 * ride. It then reaches that ride's details through detailsOf, which opens history from Home's
 * drawer, taps the ride's fare row and builds the details screen from the intent that history
 * started. opened repeats that hand-off for any later screen. Server state is read and written
 * under a lock on StubBackend, and the test polls it with await until the app's calls arrive.
 */
package com.quaretia.empower.passenger.feature

import android.app.Activity
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asAndroidBitmap
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.test.assertIsEnabled
import androidx.compose.ui.test.assertIsNotEnabled
import androidx.compose.ui.test.captureToImage
import androidx.compose.ui.test.hasAnySibling
import androidx.compose.ui.test.hasClickAction
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onFirst
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onRoot
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.unit.dp
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.feature.history.RideDetailsActivity
import com.quaretia.empower.passenger.feature.history.RideHistoryActivity
import com.quaretia.empower.passenger.feature.home.HomeRig
import com.quaretia.empower.passenger.feature.lostitem.LostItemActivity
import com.quaretia.empower.stubs.StubBackend
import com.quaretia.empower.stubs.StubRide
import com.quaretia.empower.stubs.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertNotNull
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
class RideHistoryTest {
    /** Ends the session only after the Compose rule's last idle, whose queued work may still need Koin. */
    @get:Rule(order = 0)
    val session = object : ExternalResource() {
        override fun after() {
            StubServer.stop()
            stopKoin()
        }
    }

    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /** Opens the screen that the last one started, as the system would. */
    private fun <T : Activity> Activity.opened(screen: Class<T>): T {
        // nextStartedActivity removes the intent from the shadow's queue, so each started screen
        // can be opened once; the class check fails at once if the tap started some other screen.
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(screen.name, intent.component?.className)
        // Building from the started intent passes its extras on, and setup() takes the new screen
        // through create, start and resume before it is returned.
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /** The ride's details, opened from its row in the history that the drawer opened. */
    private fun detailsOf(ride: StubRide): RideDetailsActivity {
        // fromDrawer opens Home and its drawer, taps the history entry and returns the intent that
        // entry started, so history gets the extras Home gave it.
        val history = Robolectric.buildActivity(RideHistoryActivity::class.java, HomeRig.fromDrawer(R.id.drawer_ride_history)).setup().get()
        // $12.50 is the fare finishedRide seeds (1250 shown as dollars and cents), so waiting for
        // it waits for the list to load that ride.
        compose.awaitText("$12.50")
        compose.onNodeWithText("$12.50").tap()
        return history.opened(RideDetailsActivity::class.java).also {
            // The ride_id extra must name the ride passed in, which ties the tapped row to that
            // ride.
            assertEquals(ride.id, it.intent.getStringExtra("ride_id"))
        }
    }

    @Test
    fun historyListsTheRidesAndOpensTheirDetails() {
        detailsOf(signIn("history-rider").finishedRide())
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    fun detailsShowTheBillAndFavoriteTheDriverAfterConfirmingItsRemoval() {
        val passenger = signIn("details-rider")
        val driver = passenger.finishedRide().driver!!
        // single() fails unless the history holds exactly the one ride just seeded.
        detailsOf(passenger.history.single())

        compose.awaitText(driver.firstName)
        // The header draws the driver's photo: the stand-in's placeholder, a solid circle, 8dp above the name.
        val name = compose.onNodeWithText(driver.firstName).fetchSemanticsNode().boundsInRoot
        // The offset is converted from dp with the rule's density, so the sampled point keeps its
        // place on any density: at density 2 it lies 112px above the name's top, at the name's
        // horizontal centre.
        val photoCentre = Offset(name.center.x, name.top - with(compose.density) { 56.dp.toPx() })
        // Capturing the root needs the native graphics mode set on this test, and the pixel is
        // polled because the photo may be drawn after the name. The hex literal is a Long in
        // Kotlin, so toInt() makes it the ARGB Int that getPixel returns.
        await { compose.onRoot().captureToImage().asAndroidBitmap().getPixel(photoCentre.x.toInt(), photoCentre.y.toInt()) == 0xFF5C6BC0.toInt() }
        compose.onNodeWithText("Total: $12.50").assertExists()
        // The control is found as the clickable node beside the Add to favorites label; onFirst
        // keeps the lookup working if more than one node matches.
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasText("Add to favorites"))).onFirst().tap()
        // This lock is the one finishedRide uses, so favoriteDrivers is read whole; await runs the
        // main looper until the app's call reaches the server.
        await { synchronized(StubBackend) { driver.id in passenger.favoriteDrivers } }

        compose.awaitText("Favorite driver")
        // After favouriting, the same control sits beside the Favorite driver label, and tapping
        // it asks before removing.
        compose.onAllNodes(hasClickAction() and hasAnySibling(hasText("Favorite driver"))).onFirst().tap()
        compose.onNodeWithText("Remove favorite driver?").assertExists()
        compose.onNodeWithText("OK").tap()
        // Removal happens only after OK, and the row then offers Add to favorites again.
        await { synchronized(StubBackend) { driver.id !in passenger.favoriteDrivers } }
        compose.awaitText("Add to favorites")
    }

    @Test
    fun aBlockedDriverIsUnblockedAfterConfirming() {
        val passenger = signIn("blocked-rider")
        val driver = passenger.finishedRide().driver!!
        // The block is seeded on the server before the details open, so their first load already
        // shows it.
        synchronized(StubBackend) { passenger.blockedDrivers += driver.id }
        detailsOf(passenger.history.single())

        compose.awaitText("You blocked this driver")
        // The button's word is drawn in a colour that shows on the white page.
        val label = mutableListOf<TextLayoutResult>()
        // The unmerged tree reaches the Text node itself, which carries GetTextLayoutResult; the
        // action fills the list with the label's layout as drawn.
        compose.onNodeWithText("Unblock", useUnmergedTree = true).fetchSemanticsNode().config[SemanticsActions.GetTextLayoutResult].action!!(label)
        // single() requires exactly one layout, and the colour compared is the one resolved into
        // its text style.
        assertNotEquals(Color.White, label.single().layoutInput.style.color)
        compose.onNodeWithText("Unblock").tap()
        compose.onNodeWithText("Unblock driver?").assertExists()
        compose.onNodeWithText("OK").tap()
        await { synchronized(StubBackend) { driver.id !in passenger.blockedDrivers } }
        // Once the driver is unblocked, they can be favourited again.
        compose.awaitText("Add to favorites")
    }

    @Test
    fun aLostItemIsReportedFromTheRideDetails() {
        val ride = signIn("lost-item-rider").finishedRide()
        val details = detailsOf(ride)
        compose.awaitText("Lost an item?")
        compose.onNodeWithText("Lost an item?").tap()
        // The details screen started the lost-item screen; building it from that intent puts its
        // Compose content under the same rule.
        details.opened(LostItemActivity::class.java)

        compose.awaitText("Select an item")
        compose.onNodeWithText("Select an item").tap()
        compose.onNodeWithText("Other").tap()
        // Each field further down the form is scrolled into view before it is tapped.
        compose.onNodeWithText("Select a location").performScrollTo().tap()
        compose.onNodeWithText("Back seat").tap()
        // The agreement line holds more than these words, so it is matched by substring.
        compose.onNodeWithText("I agree", substring = true).performScrollTo().tap()
        // "Other" needs its description before the report can go
        compose.onNodeWithText("Submit").performScrollTo().assertIsNotEnabled()
        // onNode expects a single match, so the description box must be the form's only text field
        // at this point.
        compose.onNode(hasSetTextAction()).performScrollTo().performTextInput("Blue umbrella")
        compose.onNodeWithText("Submit").performScrollTo().assertIsEnabled().tap()

        compose.awaitText("Report submitted")
        // The server records a time once a report for the ride arrives, so a non-null value shows
        // the submit reached it.
        assertNotNull(synchronized(StubBackend) { ride.lostItemReportedAt })
    }
}
