/*
 * Checks Home's side drawer under Robolectric: its greeting, credit and version lines, and where
 * each entry leads. setUp signs in HomeRig's rider and gives them ride credit on the server. It
 * also turns on the email tool's remote configuration so that its entry exists. tearDown closes
 * the Homes opened and stops Koin and StubServer. The test opens Home with its drawer, taps each
 * entry in turn with HomeRig's tap, and keeps the intents they started.
 */
package com.quaretia.empower.passenger.feature.home

import android.widget.TextView
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.model.PoliticalEmailToolRider
import com.quaretia.empower.passenger.feature.dev.DevSettingsActivity
import com.quaretia.empower.passenger.feature.emailtool.EmailToolActivity
import com.quaretia.empower.passenger.feature.favoritedrivers.FavoriteDriversActivity
import com.quaretia.empower.passenger.feature.favoriteplaces.FavoritesActivity
import com.quaretia.empower.passenger.feature.help.HelpActivity
import com.quaretia.empower.passenger.feature.history.RideHistoryActivity
import com.quaretia.empower.passenger.feature.home.HomeRig.tap
import com.quaretia.empower.passenger.feature.legal.LegalActivity
import com.quaretia.empower.passenger.feature.onboarding.payment.ViewPaymentActivity
import com.quaretia.empower.passenger.feature.onboarding.promocode.PromoCodeActivity
import com.quaretia.empower.passenger.feature.onboarding.refer.ReferActivity
import com.quaretia.empower.passenger.feature.profile.ProfileActivity
import com.quaretia.empower.stubs.StubBackend
import com.quaretia.empower.stubs.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DrawerTest {
    @Before
    fun setUp() {
        HomeRig.signIn()
        // Credit is set under the StubBackend lock before any screen reads it; 1250 shows as Ride
        // credits: $12.50.
        synchronized(StubBackend) { StubServer.passenger(HomeRig.RIDER)!!.credits = 1250 }
        HomeRig.offerEmailTool()
    }

    @After
    fun tearDown() = HomeRig.tearDown()

    @Test
    fun drawerGreetsShowsCreditAndVersionAndEachEntryOpensItsScreen() {
        val home = HomeRig.openDrawer()
        fun text(id: Int) = home.findViewById<TextView>(id).text.toString()
        // Both lines fill in after the passenger's state arrives, so they are awaited rather than
        // read at once.
        HomeRig.waitFor("the greeting and the credit") {
            text(R.id.drawer_text_welcome) == "Hello, Alex" && text(R.id.drawer_text_credits) == "Ride credits: $12.50"
        }
        assertEquals("2.5.3 (355)", text(R.id.drawer_text_app_version))

        // Order matters: the checks below pick intents by position, with 3 and 4 being the two
        // refer entries and 8 the email tool.
        val entries = listOf(
            R.id.drawer_text_view_profile to ProfileActivity::class.java,
            R.id.drawer_payment to ViewPaymentActivity::class.java,
            R.id.drawer_ride_history to RideHistoryActivity::class.java,
            R.id.drawer_refer to ReferActivity::class.java,
            R.id.drawer_refer_driver to ReferActivity::class.java,
            R.id.drawer_promo_code to PromoCodeActivity::class.java,
            R.id.drawer_saved_places to FavoritesActivity::class.java,
            R.id.drawer_favorite_drivers to FavoriteDriversActivity::class.java,
            R.id.drawer_political_email_tool to EmailToolActivity::class.java,
            R.id.drawer_legal to LegalActivity::class.java,
            R.id.drawer_help to HelpActivity::class.java,
            R.id.drawer_dev_settings to DevSettingsActivity::class.java,
        )
        // tap drains earlier intents first, so each collected intent belongs to the entry just
        // tapped.
        val started = entries.map { (entry, screen) ->
            val intent = home.tap(entry)
            assertEquals(screen.name, intent.component?.className)
            intent
        }
        // Both refer entries open the same screen and are told apart by the REFER_TYPE extra.
        assertEquals(listOf(ReferActivity.REFER_PASSENGER, ReferActivity.REFER_DRIVER), started.slice(3..4).map { it.getStringExtra("REFER_TYPE") })
        assertEquals(PoliticalEmailToolRider.EventContext.menu, started[8].getSerializableExtra("context"))
    }
}
