/*
 * Shows the ride-cancel screen as a full activity. It inflates its view binding, sets it as
 * content, then tints the status and navigation bars dark grey. A companion helper launches it
 * from another activity.
 */
package com.quaretia.empower.passenger.feature.ride.cancel

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.databinding.ActivityCancelBinding
import com.quaretia.empower.shared.setNavigationBarColor
import com.quaretia.empower.shared.setStatusBarColor

class CancelActivity : PassengerActivity() {

    private lateinit var binding: ActivityCancelBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityCancelBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Status and navigation bar colors
        setStatusBarColor(R.color.darkest_grey, true)
        setNavigationBarColor(R.color.darkest_grey)
    }

    companion object {
        /**
         * Returns null and starts nothing when the caller activity is null, because the safe call
         * skips startActivity; otherwise it returns Unit.
         */
        fun start(activity: Activity?): Unit? {
            return activity?.startActivity(Intent(activity, CancelActivity::class.java))
        }
    }
}
