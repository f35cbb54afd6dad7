/*
 * Hosts ContactDriverFragment, which lets the passenger choose to call or text the driver and
 * returns that choice as this activity's result. The activity only inflates its layout and places
 * the fragment in the fragment_contact_driver container. The companion constants are the key and
 * values of the result Intent's extra.
 */
package com.quaretia.empower.passenger.feature.ride.ontrip

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.databinding.ActivityContactDriverBinding

class ContactDriverActivity : PassengerActivity() {

    companion object {
        const val RESULT = "RESULT"
        const val RESULT_CALL = 1001
        const val RESULT_TEXT = 1002

        /**
         * If activity is null, the safe call skips startActivity and nothing is launched.
         */
        fun start(activity: Activity?) {
            activity?.startActivity(Intent(activity, ContactDriverActivity::class.java))
        }
    }

    private lateinit var binding: ActivityContactDriverBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityContactDriverBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // When the activity is recreated, the fragment manager restores the fragment itself, so
        // adding another here would stack a duplicate.
        if (savedInstanceState != null) return
        val transaction = supportFragmentManager.beginTransaction()
        transaction.add(R.id.fragment_contact_driver, ContactDriverFragment())
        transaction.commit()
    }
}
