/*
 * Robolectric tests walk the onboarding screens against StubServer one screen at a time. Each
 * screen is opened with the isOnboarding extra set to true, which is open()'s default. A test
 * enters bad input to see the error, then good input or a skip, and checks which screen starts
 * next and what the server stored. One SignedIn passenger is created with each test instance, so
 * every test gets a fresh session, and the rule order closes it only after the Compose rule has
 * finished. Results are read back through signedIn.passenger and awaited with waitUntil, which
 * also drains the main looper.
 */
package com.quaretia.empower.passenger.feature.onboarding

import android.Manifest
import android.content.DialogInterface
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.textfield.TextInputLayout
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.feature.home.HomeActivity
import com.quaretia.empower.passenger.feature.onboarding.aup.AupActivity
import com.quaretia.empower.passenger.feature.onboarding.emailv2.EmailV2Activity
import com.quaretia.empower.passenger.feature.onboarding.emailverification.EmailVerificationActivity
import com.quaretia.empower.passenger.feature.onboarding.payment.PaymentActivity
import com.quaretia.empower.passenger.feature.onboarding.promocode.PromoCodeActivity
import com.quaretia.empower.passenger.feature.onboarding.refer.ReferActivity
import com.quaretia.empower.passenger.feature.onboarding.zip.ZipActivity
import com.quaretia.empower.stubs.StubBackend
import com.quaretia.empower.stubs.StubServer
import com.stripe.android.view.CardInputWidget
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Rule
import org.junit.rules.ExternalResource
import org.junit.Test
import org.junit.runner.RunWith
import org.koin.core.context.GlobalContext
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.time.Duration

/** Each onboarding screen as onboarding opens it: good input, skip, and the mistake it checks. */
@RunWith(RobolectricTestRunner::class)
class OnboardingTest {
    /**
     * Initialised when JUnit constructs the test instance, once per test, so StubServer and Koin
     * are up before any rule or test body runs.
     */
    private val signedIn = SignedIn("rider-onboarding")

    /** Ends the session only after the Compose rule's last idle, whose queued work may still need Koin. */
    @get:Rule(order = 0)
    val session = object : ExternalResource() {
        override fun after() = signedIn.close()
    }

    /**
     * An empty Compose rule launches nothing itself. It finds the nodes of the AUP screen that
     * ActivityScenario launches later.
     */
    @get:Rule(order = 1)
    val compose = createEmptyComposeRule()

    /**
     * The !! turns a missing id into an immediate NullPointerException instead of a null view used
     * later.
     */
    private fun <T : View> android.app.Activity.view(id: Int): T = findViewById(id)!!

    @Test
    fun homeStartsOnboardingAtPayment() {
        val app = ApplicationProvider.getApplicationContext<android.app.Application>()
        // Permissions are granted before Home is built, so its setup runs with them already
        // allowed.
        shadowOf(app).grantPermissions(
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.POST_NOTIFICATIONS,
        )
        StubServer.setLocation(38.8977, -77.0365)
        val home = Robolectric.buildActivity(HomeActivity::class.java).setup().get()
        // Home reaches payment only after asynchronous work, hence the 20 s limit. Each poll pops
        // one started intent, so intents for other screens are dropped until one names
        // PaymentActivity and carries isOnboarding set to true.
        waitUntil(20_000) {
            shadowOf(home).nextStartedActivity?.takeIf { it.component?.className == PaymentActivity::class.java.name }
                ?.getBooleanExtra("isOnboarding", false) == true
        }
    }

    @Test
    fun paymentShowsStripesFailureAndSkipOpensEmail() {
        // open() defaults isOnboarding to true, so the screen behaves as it does during
        // onboarding.
        val payment = open(PaymentActivity::class.java).get()
        // Choosing the credit option shows the card form that the next lines fill.
        payment.view<View>(R.id.payment_type_credit_button).performClick()
        payment.view<CardInputWidget>(R.id.payment_input).apply {
            setCardNumber("4242424242424242")
            setExpiryDate(12, 2030)
            setCvcCode("123")
        }
        payment.view<EditText>(R.id.name_on_card).setText("Alex Rider")
        payment.view<View>(R.id.payment_button_done).performClick()
        // Stripe can't be reached here: the screen shows its error and saves no card.
        waitUntil(30_000) { ShadowDialog.getLatestDialog()?.isShowing == true }
        // No card reached the server, so the passenger's payment is still null.
        assertEquals(null, signedIn.passenger.payment)
        // Back on the card form goes back to the card-type menu and keeps the screen.
        @Suppress("DEPRECATION") payment.onBackPressed()
        assertEquals(View.VISIBLE, payment.view<View>(R.id.card_type_selection).visibility)
        assertFalse(payment.isFinishing)

        // Skip starts the email screen and finishes payment, so payment does not stay behind it.
        payment.view<View>(R.id.payment_button_skip).performClick()
        assertEquals(EmailV2Activity::class.java.name, payment.nextStarted().component?.className)
        assertTrue(payment.isFinishing)
    }

    @Test
    fun emailRejectsABadAddressThenVerifiesWithTheCodeSent() {
        val email = open(EmailV2Activity::class.java).get()
        val input = email.view<EditText>(R.id.email_input)
        // An address with nothing after the @ must be refused with the layout's error text.
        input.setText("alex@")
        email.view<View>(R.id.email_button_verify).performClick()
        waitUntil { email.view<TextInputLayout>(R.id.email_input_layout).error == "Please enter a valid email address." }

        input.setText("alex@mail.example")
        email.view<View>(R.id.email_button_verify).performClick()
        // The address is already stored on the server by the time the verification screen starts.
        val next = email.nextStarted()
        assertEquals(EmailVerificationActivity::class.java.name, next.component?.className)
        assertEquals("alex@mail.example", signedIn.passenger.email)

        // The verification screen is built from the exact intent that email started, so it
        // receives whatever email passed on.
        val verification = Robolectric.buildActivity(EmailVerificationActivity::class.java, next).setup().get()
        val code = verification.view<EditText>(R.id.hidden_edit_text)
        // The code is sent once the screen's progress dialog goes (the app has the verify URL).
        waitUntil { signedIn.passenger.emailCode != null && ShadowDialog.getLatestDialog()?.isShowing != true }
        // Picks a code that always differs from the one sent: 111111 if the real code is 000000,
        // otherwise 000000.
        code.setText(if (signedIn.passenger.emailCode == "000000") "111111" else "000000")
        waitUntil { verification.view<TextView>(R.id.toast_message).text == "That code doesn't match. Try again." }

        // The field is re-enabled after the rejection, and the test waits for that before typing
        // the real code.
        waitUntil { code.isEnabled }
        // Filling in the full code submits it with no button press. Success sets emailVerified on
        // the server and starts refer.
        code.setText(signedIn.passenger.emailCode)
        assertEquals(ReferActivity::class.java.name, verification.nextStarted().component?.className)
        assertTrue(signedIn.passenger.emailVerified)
    }

    @Test
    fun zipRejectsABadCodeThenSavesAndOpensRefer() {
        val zip = open(ZipActivity::class.java).get()
        val input = zip.view<EditText>(R.id.zip_input)
        // Three digits fail the 5-digit check.
        input.setText("200")
        zip.view<View>(R.id.zip_button_done).performClick()
        waitUntil { zip.view<TextInputLayout>(R.id.zip_input_layout).error == "Please enter a valid 5-digit ZIP code." }

        input.setText("20001")
        zip.view<View>(R.id.zip_button_done).performClick()
        assertEquals(ReferActivity::class.java.name, zip.nextStarted().component?.className)
        assertEquals("20001", signedIn.passenger.zip)
    }

    @Test
    fun promoRejectsAnUnknownCodeAndSkipOpensRefer() {
        val promo = open(PromoCodeActivity::class.java).get()
        // NOSUCHCODE is not among StubBackend.promoCodes, so the server rejects it.
        promo.view<EditText>(R.id.promo_code_input).setText("NOSUCHCODE")
        promo.view<View>(R.id.button_apply).performClick()
        val layout = promo.view<TextInputLayout>(R.id.promo_code_input_layout)
        waitUntil { layout.error == "This promo code is not valid." }

        promo.view<View>(R.id.button_skip).performClick()
        assertEquals(ReferActivity::class.java.name, promo.nextStarted().component?.className)

        // A good code, once its credit is confirmed, goes on to refer too.
        synchronized(StubBackend) { StubBackend.promoCodes["WELCOME5"] = 500 }
        val redeem = open(PromoCodeActivity::class.java).get()
        redeem.view<EditText>(R.id.promo_code_input).setText("WELCOME5")
        redeem.view<View>(R.id.button_apply).performClick()
        // The confirmation dialog appears only after the server accepts the code. Its positive
        // button moves on.
        waitUntil { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
        (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        assertEquals(ReferActivity::class.java.name, redeem.nextStarted().component?.className)
    }

    @Test
    fun referThenTheUsePolicyEndAtHome() {
        // A rider the promo feature leaves out gets the referral link alone, and shares it.
        var configured = false
        // setDefaultsAsync completes asynchronously. The listener sets the flag and waitUntil
        // polls it, so the config is in place before refer reads it.
        GlobalContext.get().get<FirebaseRemoteConfig>().setDefaultsAsync(mapOf("promoCodeFeatureConfigurations_android" to
            """{"boolDefault":false,"isAvailable":false,"configurations":[]}""")).addOnCompleteListener { configured = true }
        waitUntil { configured }
        val refer = open(ReferActivity::class.java).get()
        // The enabled button and the non-empty notes together show that the referral data has
        // loaded.
        waitUntil { refer.view<View>(R.id.refer_button_refer).isEnabled && refer.view<TextView>(R.id.refer_notes).text.isNotEmpty() }
        refer.view<View>(R.id.refer_button_refer).performClick()
        // The started intent wraps the share intent under EXTRA_INTENT, as a chooser does, so the
        // text is read from the inner intent.
        @Suppress("DEPRECATION") val shared = refer.nextStarted().getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        // The shared link ends with the passenger's own promo code and the rider kind.
        assertTrue(shared.getStringExtra(Intent.EXTRA_TEXT)!!.endsWith("r/${signedIn.passenger.promoCode}?kind=rider"))
        refer.view<View>(R.id.refer_button_done).performClick()
        val next = refer.nextStarted()
        assertEquals(AupActivity::class.java.name, next.component?.className)

        // ActivityScenario launches the AUP screen so that the Compose rule can reach its nodes.
        val scenario = ActivityScenario.launch<AupActivity>(next)
        // The button drops taps in the first half second after the device starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        compose.onNodeWithText("I accept").performClick()
        // The accept tap's save must reach the server before the screen finishes.
        waitUntil { signedIn.passenger.agreedToAUP }
        var aup: AupActivity? = null
        // onActivity hands over the live instance, so the wait below can check isFinishing.
        scenario.onActivity { aup = it }
        // The save's answer resumes on the main looper, which the compose clock alone does not run.
        compose.waitUntil(30_000) { shadowOf(Looper.getMainLooper()).idle(); aup!!.isFinishing }
        val home = shadowOf(aup).nextStartedActivity
        // Accepting the policy ends onboarding at Home.
        assertEquals("com.quaretia.empower.passenger.feature.home.HomeActivity", home.component?.className)
    }
}
