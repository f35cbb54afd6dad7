/*
 * Shows the refer screen for either passengers or drivers, chosen by a type string passed as an
 * intent extra. The companion start methods build the intent. onCreate reads the type back,
 * inflates the bound layout and titles the toolbar by type and by onboarding mode.
 */
package com.quaretia.empower.passenger.feature.onboarding.refer

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.databinding.ActivityReferBinding

class ReferActivity :
    PassengerActivity() {
    private lateinit var binding: ActivityReferBinding
    private var referType: String = REFER_PASSENGER

    companion object {
        const val REFER_PASSENGER: String = "REFER_PASSENGER"
        const val REFER_DRIVER: String = "REFER_DRIVER"

        /**
         * Always starts the screen as a passenger referral.
         */
        fun start(activity: Activity?, isOnboarding: Boolean = false) {
            start(activity, REFER_PASSENGER, isOnboarding)
        }

        fun start(activity: Activity?, type: String, isOnboarding: Boolean = false) {
            // A null activity returns early, so nothing is started.
            val intent = Intent(activity ?: return, ReferActivity::class.java).apply {
                putExtra("isOnboarding", isOnboarding)
                putExtra("REFER_TYPE", type)
            }
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // An absent extra falls back to passenger.
        referType = intent.getStringExtra("REFER_TYPE") ?: REFER_PASSENGER
        binding = ActivityReferBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // If the layout has no toolbar with this id, the title step is skipped.
        binding.root.findViewById<Toolbar>(R.id.toolbar)?.apply {
            val title = if (isPassenger()) R.string.refer_a_friend else R.string.refer_a_driver
            if (isOnboarding()) {
                setOnboardingToolbar(this, title)
            } else {
                setToolbar(this, title)
            }
        }
    }

    /**
     * Any type other than REFER_PASSENGER, including REFER_DRIVER or an unknown string, counts as
     * driver and gets the driver title.
     */
    fun isPassenger(): Boolean {
        return referType == REFER_PASSENGER
    }
}
