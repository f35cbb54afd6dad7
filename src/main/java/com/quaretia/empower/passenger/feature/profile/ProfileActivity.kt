/*
 * Screen that shows the profile layout through view binding and titles its toolbar; other screens
 * open it with the companion's start helper.
 */
package com.quaretia.empower.passenger.feature.profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.databinding.ActivityProfileBinding

class ProfileActivity: PassengerActivity() {
    private lateinit var binding: ActivityProfileBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityProfileBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // If the layout has no toolbar view, the toolbar setup is skipped and the screen still
        // shows.
        binding.root.findViewById<Toolbar>(R.id.toolbar)?.let { it ->
            setToolbar(it, R.string.profile)
        }
    }

    companion object {
        /**
         * A null activity makes this do nothing.
         */
        fun start(activity: Activity?) = activity?.run {
            startActivity(Intent(this, ProfileActivity::class.java))
        }
    }
}
