/*
 * Tests LoginActivity's first-run panel and its handling of redirects from the sign-in web page,
 * with StubServer running and stubModule loaded into Koin. redirect feeds a URL straight to the
 * web view's client through a hand-built WebResourceRequest, so no page actually loads. A redirect
 * carrying a code issued by StubServer stores the user's details and moves on to the launcher. An
 * error redirect reloads the sign-in page, and a code the server never issued leaves the user
 * signed out with a retry toast.
 */
package com.quaretia.empower.passenger.feature.login

import android.content.Context
import android.net.Uri
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.test.core.app.ApplicationProvider
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.repository.AuthPreferences
import com.quaretia.empower.passenger.feature.launch.LauncherActivity
import com.quaretia.empower.passenger.feature.onboarding.nextStarted
import com.quaretia.empower.passenger.feature.onboarding.waitUntil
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
class LoginTest {
    private val app = ApplicationProvider.getApplicationContext<Context>()

    @Before
    fun setUp() {
        StubServer.start()
        loadKoinModules(stubModule)
        // Seeds the passenger whose sign-in code the first test redeems.
        StubServer.seedPassenger("rider-login", firstName = "Sam", lastName = "Lee")
    }

    @After
    fun tearDown() {
        stopKoin()
        StubServer.stop()
    }

    /** The sign-in page's redirect, as the web view hands it to the app. */
    private fun redirect(activity: LoginActivity, url: String) {
        val webView = activity.findViewById<WebView>(R.id.webview)!!
        // Only getUrl carries data that the tests vary; the other members describe a main-frame
        // GET redirect made without a user gesture.
        webView.webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = true
            override fun hasGesture() = false
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
    }

    @Test
    fun firstRunPanelThenTheRedirectCodeSignsInAndGoesOn() {
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val panel = login.findViewById<View>(R.id.confirm_download)!!
        // On a fresh install the confirm-download panel shows first.
        assertTrue(panel.visibility == View.VISIBLE)

        // The driver-app link opens the store page for the driver package.
        login.findViewById<View>(R.id.get_driver_app)!!.performClick()
        val store = login.nextStarted()
        assertEquals("market://details?id=com.quaretia.empower.driver", store.dataString)

        login.findViewById<View>(R.id.get_started_button)!!.performClick()
        // Get started records the confirmation in EmpowerConfirmPrefs and hides the panel; the
        // second test sets that flag beforehand so the panel is skipped.
        assertTrue(app.getSharedPreferences("EmpowerConfirmPrefs", Context.MODE_PRIVATE).getBoolean("DOWNLOAD_CONFIRMED", false))
        assertFalse(panel.visibility == View.VISIBLE)
        // The page asks for the redirect URI that the token exchange sends.
        val page = shadowOf(login.findViewById<WebView>(R.id.webview)).lastLoadedUrl
        // The page's URL carries the exampleride redirect URI, which is the scheme that redirect
        // feeds back.
        assertTrue(page.contains("redirect_uri=exampleride://login.token&"))

        // The code is one StubServer issued for rider-login, so the exchange succeeds.
        redirect(login, "exampleride://login.token?code=" + StubServer.signInCode("rider-login"))
        // Sign-in asks for the location permission too; the launcher comes after that request.
        waitUntil { shadowOf(login).nextStartedActivity?.component?.className == LauncherActivity::class.java.name }
        val auth = GlobalContext.get().get<AuthPreferences>()
        // Sign-in stores the user id and the phone number from the server's record.
        assertEquals("rider-login", auth.getUserId())
        assertEquals("+12025550123", auth.getPhoneNumber())
        assertTrue(login.isFinishing)
    }

    @Test
    fun anErrorRedirectReloadsThePageAndAFailedExchangeSaysRetry() {
        // commit writes synchronously, so the flag is already set when the activity is created
        // next.
        app.getSharedPreferences("EmpowerConfirmPrefs", Context.MODE_PRIVATE).edit().putBoolean("DOWNLOAD_CONFIRMED", true).commit()
        val login = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        val webView = shadowOf(login.findViewById<WebView>(R.id.webview))
        val page = webView.lastLoadedUrl
        // Loading a blank page first makes a reload visible as lastLoadedUrl returning to the
        // sign-in page.
        login.findViewById<WebView>(R.id.webview)!!.loadUrl("about:blank")

        // An error in place of a code makes the activity load the sign-in page again.
        redirect(login, "exampleride://login.token?error=access_denied")
        waitUntil { webView.lastLoadedUrl == page }

        // A code the server never issued fails the exchange: the retry toast shows, nothing is
        // saved and the screen stays open.
        redirect(login, "exampleride://login.token?code=not-issued")
        waitUntil { ShadowToast.getTextOfLatestToast() == login.getString(R.string.error_occurred_retry) }
        assertFalse(GlobalContext.get().get<AuthPreferences>().isAuthenticated())
        assertFalse(login.isFinishing)
    }
}
