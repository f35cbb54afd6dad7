/*
 * Shows the static help layout under a toolbar titled with the help string. It does this only when
 * the layout has a toolbar.
 */
package com.quaretia.empower.passenger.feature.help

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.databinding.ActivityHelpBinding
import com.quaretia.empower.shared.setNavigationBarColor

class HelpActivity : PassengerActivity() {

    private lateinit var binding: ActivityHelpBinding

    companion object {
        /**
         * Returns null when activity is null, and in that case no screen is started.
         */
        fun start(activity: Activity?): Unit? =
            activity?.startActivity(Intent(activity, HelpActivity::class.java))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityHelpBinding.inflate(layoutInflater)
        setContentView(binding.root)

        val toolbar = binding.root.findViewById<Toolbar?>(R.id.toolbar)
        // The toolbar title and the navigation bar color are both set only when the layout has a
        // toolbar view.
        toolbar?.let {
            setToolbar(toolbar, R.string.help)
            setNavigationBarColor(this, R.color.background)
        }
    }
}
