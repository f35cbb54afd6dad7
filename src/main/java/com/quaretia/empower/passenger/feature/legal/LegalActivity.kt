/*
 * Hosts the legal screen: it inflates its view binding, makes the root the content view, and, if
 * the layout has a toolbar, titles it with the legal string.
 */
package com.quaretia.empower.passenger.feature.legal

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.widget.Toolbar
import com.quaretia.empower.passenger.R
import com.quaretia.empower.passenger.core.base.PassengerActivity
import com.quaretia.empower.passenger.databinding.ActivityLegalBinding

class LegalActivity : PassengerActivity() {
    companion object {
        /**
         * Does nothing when given a null activity.
         */
        fun start(activity: Activity?) = activity?.run {
            startActivity(Intent(this, LegalActivity::class.java))
        }
    }

    private lateinit var binding: ActivityLegalBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityLegalBinding.inflate(layoutInflater)
        binding.root.apply {
            setContentView(this)
            findViewById<Toolbar>(R.id.toolbar)?.setToolbar(R.string.legal)
        }
    }
}
