/*
 * Opens two drawer screens under Robolectric after signing in on StubServer. LegalActivity must
 * show its two policy rows as Cell views, and a tap on one starts an ACTION_VIEW intent for that
 * policy's page. DevSettingsActivity must host a PreferenceFragmentCompat that holds a
 * dev_api_base_url entry, under a Developer settings title.
 */
package com.quaretia.empower.passenger.feature

import android.content.Intent
import androidx.preference.PreferenceFragmentCompat
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.feature.dev.DevSettingsActivity
import com.quaretia.empower.passenger.feature.home.HomeRig
import com.quaretia.empower.passenger.feature.legal.LegalActivity
import com.quaretia.empower.shared.ui.Cell
import com.quaretia.empower.stubs.StubServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.stopKoin
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LegalAndDevSettingsTest {
    @After
    fun tearDown() {
        // Stopping the server and Koin after each test keeps the next test from inheriting them.
        StubServer.stop()
        stopKoin()
    }

    @Test
    fun legalShowsBothPoliciesAndOpensThem() {
        signIn("legal-rider")
        val activity = Robolectric.buildActivity(LegalActivity::class.java, HomeRig.fromDrawer(R.id.drawer_legal)).setup().get()
        // Cell.text reads the row's inner TextView, which was filled from the layout's
        // android:text.
        val policy = activity.findViewById<Cell>(R.id.legal_policy)
        assertEquals("Acceptable use policy", policy.text.toString())
        assertEquals("Privacy policy", activity.findViewById<Cell>(R.id.legal_privacy).text.toString())

        // Only the policy row's link is checked here.
        policy.performClick()
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertEquals("https://rideshare.example/acceptableusepolicy/", opened.dataString)
    }

    @Test
    fun devSettingsShowTheirEntries() {
        signIn("dev-rider")
        val activity = Robolectric.buildActivity(DevSettingsActivity::class.java, HomeRig.fromDrawer(R.id.drawer_dev_settings)).setup().get()
        // The cast fails if the container holds some other kind of fragment.
        val fragment = activity.supportFragmentManager.findFragmentById(R.id.fragment_dev_settings) as PreferenceFragmentCompat
        // findPreference returns null when no preference has that key, so assertNotNull proves the
        // entry exists.
        assertNotNull(fragment.findPreference("dev_api_base_url"))
        assertEquals("Developer settings", activity.findViewById<android.widget.TextView>(R.id.toolbar_title).text)
    }
}
