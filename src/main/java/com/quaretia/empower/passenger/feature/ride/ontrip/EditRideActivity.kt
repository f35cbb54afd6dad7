/*
 * Hosts EditRideFragment, whose buttons finish this activity with a result. The companion
 * constants are the key and values carried in the result Intent's extra.
 */
package com.quaretia.empower.passenger.feature.ride.ontrip

import android.os.Bundle
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.databinding.ActivityEditRideBinding

class EditRideActivity : PassengerActivity() {

    companion object {
        const val RESULT = "RESULT"
        const val RESULT_CANCEL_RIDE = 1002
        const val RESULT_EDIT = 1001
    }

    private lateinit var binding: ActivityEditRideBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityEditRideBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Only a fresh launch adds the fragment; after recreation the fragment manager has already
        // restored it.
        if (savedInstanceState == null) {
            val transaction = supportFragmentManager.beginTransaction()
            transaction.add(R.id.fragment_edit_ride, EditRideFragment())
            transaction.commit()
        }
    }
}
