/*
 * Shows the promo code screen in its own activity and gives it a toolbar titled with the promo
 * code view title. When isOnboarding() is true the onboarding toolbar setup is used, otherwise the
 * regular one. The companion start helper launches the activity and passes the onboarding flag
 * along in the intent.
 */
package com.quaretia.empower.passenger.feature.onboarding.promocode

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.databinding.ActivityPromoCodeBinding

class PromoCodeActivity : PassengerActivity() {
    private lateinit var binding: ActivityPromoCodeBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityPromoCodeBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Set toolbar
        binding.root.findViewById<Toolbar>(R.id.toolbar)?.let { toolbar ->
            if (isOnboarding()) {
                setOnboardingToolbar(
                    toolbar = toolbar,
                    title = R.string.promo_code_view_title
                )
            } else {
                setToolbar(
                    toolbar = toolbar,
                    title = R.string.promo_code_view_title
                )
            }
        }
    }

    companion object {

        fun start(activity: Activity?, isOnboarding: Boolean = false) {
            // Nothing is launched when activity is null; the flag travels as a Boolean extra under
            // the "isOnboarding" key.
            activity?.startActivity(
                Intent(activity, PromoCodeActivity::class.java).apply {
                    putExtra("isOnboarding", isOnboarding)
                }
            )
        }
    }
}
