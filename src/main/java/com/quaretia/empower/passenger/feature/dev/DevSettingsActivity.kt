/*
 * Hosts the developer settings screen: onCreate inflates the view binding, makes its root the
 * content view and titles the toolbar if the layout has one, while start opens the screen from
 * another activity.
 */
package com.quaretia.empower.passenger.feature.dev

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.databinding.ActivityDeveloperSettingsBinding

class DevSettingsActivity : PassengerActivity() {

    private lateinit var binding: ActivityDeveloperSettingsBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityDeveloperSettingsBinding.inflate(layoutInflater)
        val view = binding.root
        setContentView(view)
        // findViewById returns null when no view has this id, so the title is set only when a
        // toolbar exists.
        view.findViewById<Toolbar>(R.id.toolbar)?.let {
            setToolbar(it, R.string.dev_settings)
        }
    }

    companion object {
        /**
         * With a null activity, the safe call skips startActivity, so nothing is launched.
         */
        fun start(activity: Activity?) =
            activity?.startActivity(Intent(activity, DevSettingsActivity::class.java))
    }

}
