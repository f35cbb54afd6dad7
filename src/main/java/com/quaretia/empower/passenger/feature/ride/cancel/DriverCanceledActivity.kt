/*
 * Tells the passenger that their driver canceled, choosing one of two fragments from a boolean
 * extra. The dropoff variant is shown when the passenger is in the ride; otherwise the plain
 * variant is shown. The companion start helper writes the extra, and onCreate reads it back with
 * false as the default.
 */
package com.quaretia.empower.passenger.feature.ride.cancel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.databinding.ActivityDriverCanceledBinding

/**
 * Intent extra key shared by start, which writes it, and onCreate, which reads it.
 */
private const val EXTRA_IN_RIDE = "EXTRA_IN_RIDE"

class DriverCanceledActivity : PassengerActivity() {

    private lateinit var binding: ActivityDriverCanceledBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDriverCanceledBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val inRide = intent.getBooleanExtra(EXTRA_IN_RIDE, false)

        // After recreation the fragment manager restores the fragment that was already added.
        if (savedInstanceState != null) return

        // True selects DriverCanceledDropoffFragment; false or a missing extra selects
        // DriverCanceledFragment, and either is added only on first creation.
        if (inRide) {
            supportFragmentManager.beginTransaction().apply {
                add(R.id.fragment_driver_canceled, DriverCanceledDropoffFragment())
                commit()
            }
        } else {
            supportFragmentManager.beginTransaction().apply {
                add(R.id.fragment_driver_canceled, DriverCanceledFragment())
                commit()
            }
        }
    }

    companion object {
        fun start(activity: Activity?, inRide: Boolean = false) {
            // A null caller makes this a silent no-op. Because inRide defaults to false, callers
            // that omit it get the plain DriverCanceledFragment.
            if (activity == null) return
            val intent = Intent(activity, DriverCanceledActivity::class.java).apply {
                putExtra(EXTRA_IN_RIDE, inRide)
            }
            activity.startActivity(intent)
        }
    }



}
