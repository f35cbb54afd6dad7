/*
 * Shows the email verification screen. A static launcher builds an explicit intent carrying an
 * isOnboarding flag. onCreate inflates the view binding and sets up the toolbar with the
 * verification title, using the onboarding style when isOnboarding() is true.
 */
package com.quaretia.empower.passenger.feature.onboarding.emailverification

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.databinding.ActivityEmailVerificationBinding

class EmailVerificationActivity : PassengerActivity() {

    companion object {
        fun start(activity: Activity?, isOnboarding: Boolean = false) {
            // A null caller makes the launcher return without starting anything.
            val intent = Intent(activity ?: return, EmailVerificationActivity::class.java)
            intent.putExtra("isOnboarding", isOnboarding)
            activity.startActivity(intent)
        }
    }

    private lateinit var binding: ActivityEmailVerificationBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEmailVerificationBinding.inflate(layoutInflater).apply { setContentView(root) }
        val toolbar = binding.root.findViewById<Toolbar>(R.id.toolbar)

        // The toolbar is found by id in the inflated layout; if the layout has none, toolbar setup
        // is skipped.
        if (toolbar != null) {
            if (isOnboarding()) {
                setOnboardingToolbar(toolbar, R.string.verify_email_title)
            } else {
                setToolbar(toolbar, R.string.verify_email_title)
            }
        }
    }
}
