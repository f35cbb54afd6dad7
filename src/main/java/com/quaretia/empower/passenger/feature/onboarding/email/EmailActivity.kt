/*
 * Shows the add-email screen and titles its toolbar with the add email string, using the
 * onboarding toolbar when in onboarding mode. start launches the screen and passes that mode as an
 * intent extra.
 */
package com.quaretia.empower.passenger.feature.onboarding.email

import android.app.Activity
import android.content.Intent
import android.os.Bundle

import androidx.appcompat.widget.Toolbar

import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.databinding.ActivityEmailBinding

/**
 * An [PassengerActivity] which allows the user to add their email.
 */
class EmailActivity : PassengerActivity() {

    private lateinit var binding: ActivityEmailBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEmailBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The toolbar is looked up as nullable, so a layout without one skips toolbar setup
        // instead of failing.
        binding.root.findViewById<Toolbar?>(R.id.toolbar)?.apply {
            if (isOnboarding()) {
                setOnboardingToolbar(this, R.string.add_email)
            } else {
                setToolbar(this, R.string.add_email)
            }
        }
    }

    companion object {

        fun start(activity: Activity?, isOnboarding: Boolean = false) {
            // A null activity makes start return without launching anything; isOnboarding defaults
            // to false.
            val intent = Intent(activity ?: return, EmailActivity::class.java)
            intent.putExtra("isOnboarding", isOnboarding)
            activity.startActivity(intent)
        }
    }
}
