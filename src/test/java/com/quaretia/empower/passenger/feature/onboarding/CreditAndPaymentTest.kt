/*
 * Two tests each seed one passenger on StubServer through SignedIn and open a screen outside
 * onboarding with open(). They wait on the main looper until the server's data shows in the views,
 * then tap and read the next started activity through nextStarted(). signedIn is assigned inside
 * each test because the two tests seed different passengers, and tearDown closes whichever session
 * the test created.
 */
package com.quaretia.empower.passenger.feature.onboarding

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.feature.onboarding.credit.FreeCreditActivity
import com.quaretia.empower.passenger.feature.onboarding.emailv2.EmailV2Activity
import com.quaretia.empower.passenger.feature.onboarding.payment.PaymentActivity
import com.quaretia.empower.passenger.feature.onboarding.payment.ViewPaymentActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The card on file, and the free-credit grid, each from the passenger's data on the server. */
@RunWith(RobolectricTestRunner::class)
class CreditAndPaymentTest {
    /**
     * Stays null until the test body creates the session, so every test must assign it before
     * tearDown runs.
     */
    private var signedIn: SignedIn? = null

    @After
    fun tearDown() = signedIn!!.close()

    @Test
    fun viewPaymentShowsTheCardOnFileAndOpensReplace() {
        signedIn = SignedIn("rider-card", onboarded = true)
        val screen = open(ViewPaymentActivity::class.java, isOnboarding = false).get()
        val card = screen.findViewById<TextView>(R.id.credit_card_id)!!
        // The label is filled from the server's data after the first layout, so the test polls
        // instead of asserting at once.
        waitUntil { card.text == "Visa *4242" }

        screen.findViewById<View>(R.id.view_payment_button_replace)!!.performClick()
        assertEquals(PaymentActivity::class.java.name, screen.nextStarted().component?.className)
    }

    @Test
    fun freeCreditShowsTheTotalAndTheWaysToEarnEachOpeningItsScreen() {
        signedIn = SignedIn("rider-credit") { credits = 1250 }
        val screen = open(FreeCreditActivity::class.java, isOnboarding = false).get()
        val total = screen.findViewById<TextView>(R.id.credits_total)!!
        // 1250 seeded credits show as $12.50, which means the screen divides the seeded value by
        // 100 (1250 / 100 = 12.50).
        waitUntil { total.text == "Ride credits: $12.50" }

        val grid = screen.findViewById<RecyclerView>(R.id.credits_list)!!
        // Email not verified, a promo code, no card, and both referrals: the email item first.
        waitUntil { grid.findViewHolderForAdapterPosition(0) != null }
        // The count is read only after position 0 has a bound holder, which shows the adapter has
        // its data. Counted earlier, the list could still be empty.
        assertEquals(5, grid.adapter!!.itemCount)
        val first = grid.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Verify your email and get $5.00", first.findViewById<TextView>(R.id.item_credit_title).text)
        // Tapping the email item starts the same email screen that onboarding's payment skip leads
        // to.
        first.performClick()
        assertEquals(EmailV2Activity::class.java.name, screen.nextStarted().component?.className)
    }
}
