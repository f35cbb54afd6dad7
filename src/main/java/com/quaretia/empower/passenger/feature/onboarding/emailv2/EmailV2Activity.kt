/*
 * Shows the add-email screen by inflating its view binding and setting the toolbar title. When
 * isOnboarding() is true it uses the onboarding toolbar style, otherwise the regular one. start()
 * launches the screen with the onboarding flag stored as a boolean extra under "isOnboarding".
 */
package com.quaretia.empower.passenger.feature.onboarding.emailv2

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.databinding.ActivityEmailv2Binding

/** The email address screen (first step in email verification flow) */
class EmailV2Activity : PassengerActivity() {
    private var binding: ActivityEmailv2Binding? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEmailv2Binding.inflate(layoutInflater).also { setContentView(it.root) }
        // The toolbar is looked up inside the inflated root, so if the layout has no toolbar view,
        // no title is set and nothing fails.
        binding?.root?.findViewById<Toolbar>(R.id.toolbar)?.let {
            if (isOnboarding()) setOnboardingToolbar(it, R.string.add_email)
            else setToolbar(it, R.string.add_email)
        }
    }

    companion object {
        /**
         * A null activity makes this a no-op, because both the intent and the launch are skipped.
         */
        fun start(activity: Activity?, isOnboarding: Boolean = false) {
            activity?.startActivity(
                Intent(activity, EmailV2Activity::class.java).apply {
                    putExtra("isOnboarding", isOnboarding)
                },
            )
        }
    }
}
