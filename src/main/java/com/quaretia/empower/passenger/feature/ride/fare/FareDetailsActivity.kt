/*
 * Opens the fare-details screen and builds its window. start packs the optional rate, additional
 * charges and driver name, plus the required FareDetailsType name, into intent extras under the
 * keys FareDetailsFragment reads back from its host activity's intent; onCreate then inflates the
 * bound layout and sets up the toolbar.
 */
package com.quaretia.empower.passenger.feature.ride.fare

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.databinding.ActivityFareDetailsBinding
import com.quaretia.empower.shared.model.AdditionalCharges
import com.quaretia.empower.shared.model.Rate
import com.quaretia.empower.shared.setNavigationBarColor

class FareDetailsActivity : PassengerActivity() {

    private lateinit var binding: ActivityFareDetailsBinding

    companion object {

        fun start(
            activity: Activity?,
            type: FareDetailsType,
            rate: Rate? = null,
            additionalCharges: AdditionalCharges? = null,
            driverName: String? = null
        ) {
            // A null activity makes the call a silent no-op; nothing is launched.
            if (activity == null) return
            Intent(
                activity,
                FareDetailsActivity::class.java
            ).also {
                // Optional extras are left out when null, so the fragment finds no rate and loads
                // the ride itself.
                if (rate != null) {
                    it.putExtra("EXTRA_RATE", rate)
                }
                if (additionalCharges != null) {
                    it.putExtra("EXTRA_ADDITIONAL_CHARGES", additionalCharges)
                }
                if (driverName != null) {
                    it.putExtra("EXTRA_DRIVER_NAME", driverName)
                }
                // The type travels as its enum name and is restored with valueOf, so it must match
                // a constant exactly.
                it.putExtra(FareDetailsType.KEY, type.name)
                activity.startActivity(it)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityFareDetailsBinding.inflate(
            layoutInflater
        ).apply {
            setContentView(root)
            // Without a toolbar view in the layout, neither the title nor the navigation bar
            // colour is applied.
            root.findViewById<Toolbar>(R.id.toolbar)?.let {
                setToolbar(
                    it,
                    R.string.fare_details
                )
                setNavigationBarColor(R.color.background)
            }
        }
    }
}
