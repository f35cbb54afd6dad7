/*
 * Drives the saved-places screens, which are built from plain Views, under Robolectric against
 * StubServer: the list opened from Home's drawer, the place picker and the name screen. Each step
 * builds the screen its predecessor started with opened and acts on its views. It then waits with
 * await until that screen finishes and the server's places, read through savedPlaces, have
 * changed. The list is checked by row title among its attached children. tearDown stops StubServer
 * and Koin after each test, so each test's signIn starts them again.
 */
package com.quaretia.empower.passenger.feature

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonArray
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.feature.favoriteplaces.FavoritesActivity
import com.quaretia.empower.passenger.feature.favoriteplaces.FavoritesEditNameActivity
import com.quaretia.empower.passenger.feature.favoriteplaces.FavoritesEditPlaceActivity
import com.quaretia.empower.passenger.feature.home.HomeRig
import com.quaretia.empower.stubs.StubBackend
import com.quaretia.empower.stubs.StubPassenger
import com.quaretia.empower.stubs.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity

@RunWith(RobolectricTestRunner::class)
class SavedPlacesTest {
    @After
    fun tearDown() {
        StubServer.stop()
        stopKoin()
    }

    private fun <T : Activity> Activity.opened(screen: Class<T>): T {
        val intent = shadowOf(this).nextStartedActivity
        assertEquals(screen.name, intent.component?.className)
        return Robolectric.buildActivity(screen, intent).setup().get()
    }

    /**
     * Only attached children are searched, so a row scrolled out of the list reads as absent; the
     * first row whose favorite_title equals title is returned, else null.
     */
    private fun RecyclerView.row(title: String): View? =
        (0 until childCount).map { getChildAt(it) }.firstOrNull { it.findViewById<TextView>(R.id.favorite_title).text == title }

    /** The labels and addresses the server keeps. */
    private fun StubPassenger.savedPlaces(): Map<String, String> = synchronized(StubBackend) {
        (places as JsonArray).associate { it.asJsonObject.get("label").asString to it.asJsonObject.getAsJsonObject("place").get("name").asString }
    }

    /** Searches the place picker and picks the first place found. */
    private fun FavoritesEditPlaceActivity.pick(query: String) {
        // Setting the text starts the search, and the results fill asynchronously, hence the wait
        // before the first row is clicked.
        findViewById<EditText>(R.id.favorite_search).setText(query)
        val results = findViewById<RecyclerView>(R.id.favorite_search_results)
        await { results.childCount > 0 }
        results.getChildAt(0).performClick()
    }

    @Test
    fun homeIsSavedUnderItsOwnLabelFromAPlaceFound() {
        val passenger = signIn("home-rider")
        val favorites = Robolectric.buildActivity(FavoritesActivity::class.java, HomeRig.fromDrawer(R.id.drawer_saved_places)).setup().get()
        val list = favorites.findViewById<RecyclerView>(R.id.favorites)
        // Both default rows must be drawn before tapping, since the list loads from the server
        // after the screen opens.
        await { list.row("Add home") != null && list.row("Add work") != null }

        list.row("Add home")!!.performClick()
        val picker = favorites.opened(FavoritesEditPlaceActivity::class.java)
        // Picking the first result for Union Station saves it as home and finishes the picker.
        picker.pick("Union Station")
        await { picker.isFinishing }

        // The server keeps the label as home while the list shows Home; the stored place name
        // holds the street address, so that is what is compared.
        assertEquals(mapOf("home" to "50 Massachusetts Ave NE, Washington, DC 20002"), passenger.savedPlaces())
        await { list.row("Home") != null }
        assertEquals("50 Massachusetts Ave NE, Washington, DC 20002", list.row("Home")!!.findViewById<TextView>(R.id.favorite_place).text)
        // Once home is set, its Add home row is replaced rather than kept alongside.
        assertEquals(null, list.row("Add home"))

        // Editing it shows only the screen's own title in the bar.
        list.row("Home")!!.performClick()
        assertEquals("", favorites.opened(FavoritesEditPlaceActivity::class.java).barTitle())
    }

    /**
     * A missing title counts as empty, so the checks treat no title and an empty one alike.
     */
    private fun Activity.barTitle() = findViewById<Toolbar>(R.id.toolbar).title?.toString().orEmpty()

    @Test
    fun aPlaceIsAddedWithItsNameThenRenamedAndDeleted() {
        val passenger = signIn("places-rider")
        val favorites = Robolectric.buildActivity(FavoritesActivity::class.java, HomeRig.fromDrawer(R.id.drawer_saved_places)).setup().get()
        val list = favorites.findViewById<RecyclerView>(R.id.favorites)
        await { list.row("Add home") != null }

        // The toolbar action adds a place under a name the passenger chooses, unlike the home and
        // work rows.
        favorites.findViewById<View>(R.id.toolbar_action_icon).performClick()
        val picker = favorites.opened(FavoritesEditPlaceActivity::class.java)
        picker.pick("Nationals Park")
        // the picker asks the naming screen for the place's name and waits for its answer
        var naming: ShadowActivity.IntentForResult? = null
        // Each read of nextStartedActivityForResult removes an entry, so the loop drops anything
        // started earlier and keeps the one aimed at the naming screen.
        await {
            naming = shadowOf(picker).nextStartedActivityForResult
            naming?.intent?.component?.className == FavoritesEditNameActivity::class.java.name
        }
        val namer = Robolectric.buildActivity(FavoritesEditNameActivity::class.java, naming!!.intent).setup().get()
        val name = namer.findViewById<EditText>(R.id.favorite_name)
        val save = namer.findViewById<View>(R.id.favorite_save)
        // A one-letter name leaves Save disabled, while four letters enable it; each await lets
        // the screen's reaction run on the main looper.
        name.setText("G")
        await { !save.isEnabled }
        name.setText("Game")
        await { save.isEnabled }
        save.performClick()
        await { namer.isFinishing }
        // The picker and the name screen are built separately, so the test hands the name screen's
        // result code and intent back to the picker, as the system would on return.
        shadowOf(picker).receiveResult(naming!!.intent, shadowOf(namer).resultCode, shadowOf(namer).resultIntent)
        await { picker.isFinishing }
        // The new place is stored under the chosen name, with the picked place's address.
        assertEquals("1500 S Capitol St SE, Washington, DC 20003", passenger.savedPlaces()["Game"])

        await { list.row("Game") != null }
        list.row("Game")!!.performClick()
        // A custom row opens the name screen directly rather than the picker.
        val renamer = favorites.opened(FavoritesEditNameActivity::class.java)
        renamer.findViewById<EditText>(R.id.favorite_name).setText("Ballpark")
        renamer.findViewById<View>(R.id.favorite_save).performClick()
        await { renamer.isFinishing }
        // The keys are exactly Ballpark, so a rename replaces the old label instead of adding a
        // second entry.
        assertEquals(setOf("Ballpark"), passenger.savedPlaces().keys)

        await { list.row("Ballpark") != null }
        list.row("Ballpark")!!.performClick()
        val editor = favorites.opened(FavoritesEditNameActivity::class.java)
        assertEquals("", editor.barTitle())
        // On this screen the bar's action icon deletes, and answerDialog confirms the question it
        // raises.
        editor.findViewById<View>(R.id.toolbar_action_icon).performClick()
        answerDialog(DialogInterface.BUTTON_POSITIVE)
        await { editor.isFinishing }
        assertEquals(emptyMap<String, String>(), passenger.savedPlaces())
        await { list.row("Ballpark") == null }
        // Deleting a custom place leaves the default home row in place.
        assertFalse(list.row("Add home") == null)
    }
}
