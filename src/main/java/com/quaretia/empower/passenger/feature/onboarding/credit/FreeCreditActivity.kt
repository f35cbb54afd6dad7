/*
 * Screen that inflates its view binding as the content view and sets up the toolbar when the
 * layout has one.
 */
package com.quaretia.empower.passenger.feature.onboarding.credit

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.databinding.ActivityFreeCreditBinding
import com.quaretia.empower.shared.setNavigationBarColor

class FreeCreditActivity : PassengerActivity() {

    private lateinit var binding: ActivityFreeCreditBinding

    companion object {
        /**
         * Returns null and starts nothing when activity is null; otherwise launches this screen
         * from that activity.
         */
        fun start(activity: Activity?) = activity?.run {
            startActivity(Intent(this, FreeCreditActivity::class.java))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFreeCreditBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // The toolbar title and the navigation bar color are both applied only when the inflated
        // layout contains R.id.toolbar.
        binding.root.findViewById<Toolbar>(R.id.toolbar)?.let {
            setToolbar(it, R.string.get_free_credit)
            setNavigationBarColor(R.color.background)
        }
    }
}
